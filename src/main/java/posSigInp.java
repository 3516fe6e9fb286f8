import java.util.Random;

/**
 * Positive sigmoid input 1 / (1 + exp(-10 sin(2 pi t / wavelength))), t counting the calls of
 * getVal from 0; with a noiseLevel each value gets a uniform draw from [-noiseLevel, noiseLevel].
 * The other inputs override valueAt.
 */
public class posSigInp implements input {

    public int wavelength;
    public double noiseLevel = 0.0;
    public int t = 0;
    public static Random rand = new Random();

    public posSigInp(int wavelength) {
	this.wavelength = wavelength;
    }

    public posSigInp(int wavelength, double noiseLevel) {
	this(wavelength);
	this.noiseLevel = noiseLevel;
    }

    /* the value at step t without noise */
    public double valueAt(int t) {
	return 1.0 / (1.0 + Math.exp(-10.0 * Math.sin(2.0 * Math.PI * t / wavelength)));
    }

    public double getVal() {
	return valueAt(t++) + noiseLevel * (2.0 * rand.nextDouble() - 1.0);
    }
}
