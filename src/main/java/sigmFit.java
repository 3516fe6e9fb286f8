/**
 * Sums |out - target| over the steps, the target at step t being the positive sigmoid input's
 * value.
 */
public class sigmFit implements fitness {

    public input target;
    public double sum = 0.0;

    public sigmFit(int wavelength) {
	target = new posSigInp(wavelength);
    }

    public double procOutput(double out) {
	double err = Math.abs(out - target.getVal());
	sum += err;
	return err;
    }

    public double getFitness() {
	return sum;
    }
}
