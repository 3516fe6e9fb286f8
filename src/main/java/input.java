/**
 * A signal fed to a network, one value per call of getVal, i.e. per time step.
 */
public interface input {

    public double getVal();
}
