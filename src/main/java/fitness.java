/**
 * Scores a network's output step by step; lower is better.
 */
public interface fitness {

    /* this step's error */
    public double procOutput(double out);

    /* the errors summed so far */
    public double getFitness();
}
