/**
 * A member of the evolved population, with the settings of its evolution.
 */
public interface individual {

    public int[] getGenome();

    public individual getRandomInd();

    public individual[] getOffspring(individual[] i);

    public double getFitness();

    public int getLifetime();

    public int getElitism();

    public int getCompPool();

    public input getIn();

    public fitness getFit();

    public void live(input in, fitness f, int times);

    public void toFile(String basename);
}
