/**
 * Step input: 1.0 for the first half of each wavelength, else 0.0.
 */
public class stepInp extends posSigInp {

    public stepInp(int wavelength) {
	super(wavelength);
    }

    public stepInp(int wavelength, double noiseLevel) {
	super(wavelength, noiseLevel);
    }

    public double valueAt(int t) {
	return (t % wavelength < wavelength / 2.0) ? 1.0 : 0.0;
    }
}
