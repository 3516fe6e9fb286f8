/**
 * Inverse sigmoid input: 0.5 less the positive sigmoid.
 */
public class inverseSigmInp extends posSigInp {

    public inverseSigmInp(int wavelength) {
	super(wavelength);
    }

    public double valueAt(int t) {
	return 0.5 - super.valueAt(t);
    }
}
