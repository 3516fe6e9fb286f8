/**
 * Pulse input: 1.0 at the first step of each wavelength, else 0.0.
 */
public class pulseInp extends posSigInp {

    public pulseInp(int wavelength) {
	super(wavelength);
    }

    public pulseInp(int wavelength, double noiseLevel) {
	super(wavelength, noiseLevel);
    }

    public double valueAt(int t) {
	return (t % wavelength == 0) ? 1.0 : 0.0;
    }
}
