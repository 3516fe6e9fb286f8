/*
 * Checks the signals and error measures networks are run on: which class KnabeGRN.getIn and getFit
 * return for each code, the values each input yields over two wavelengths, noise bounds, blackout
 * runs and summed errors. The codes are static and shared by every test, so tests that change them
 * set them back to 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The inputs and fitness measures that KnabeGRN's getIn and getFit hand out.
 */
public class InputTest {

    /**
     * Recomputes posSigInp's formula independently, so expected values do not come from the class
     * under test.
     */
    static double p(int t, int w) {
	return 1.0 / (1.0 + Math.exp(-10.0 * Math.sin(2.0 * Math.PI * t / w)));
    }

    @Test
    public void getInAndGetFitServeEveryCode() {
	String[] names = { "sigmInp", "posSigInp", "stepInp", "pulseInp" };
	KnabeGRN.geneNo = 0;
	KnabeGRN g = new KnabeGRN(new int[39]);
	// code % 4 picks the shape and codes from 8 up give the Blackout variant, e.g. 9 gives
	// posSigInpBlackout.
	for (int code = 0; code < 16; code++) {
	    KnabeGRN.setInputFunction(code);
	    String name = names[code % 4] + (code >= 8 ? "Blackout" : "");
	    assertEquals(name, g.getIn().getClass().getName());
	}
	KnabeGRN.setInputFunction(50);
	assertEquals("inverseSigmInp", g.getIn().getClass().getName());
	KnabeGRN.setFitFunction(0);
	assertEquals("sigmFit", g.getFit().getClass().getName());
	KnabeGRN.setFitFunction(1);
	assertEquals("stepFit", g.getFit().getClass().getName());
	KnabeGRN.setInputFunction(0);
	KnabeGRN.setFitFunction(0);
    }

    @Test
    public void inputsFollowTheirShapes() {
	input[] in = { new posSigInp(20), new sigmInp(20), new inverseSigmInp(20),
		       new stepInp(20), new pulseInp(20) };
	for (int t = 0; t < 40; t++) {
	    assertEquals(p(t, 20), in[0].getVal(), 1e-12);
	    assertEquals(p(t, 20) - 0.5, in[1].getVal(), 1e-12);
	    assertEquals(0.5 - p(t, 20), in[2].getVal(), 1e-12);
	    // With wavelength 20 the step is 1.0 while t % 20 < 10, half the wavelength; the delta 0
	    // demands exact values.
	    assertEquals(t % 20 < 10 ? 1.0 : 0.0, in[3].getVal(), 0.0);
	    assertEquals(t % 20 == 0 ? 1.0 : 0.0, in[4].getVal(), 0.0);
	}
	// Each value may move by at most 0.1; moved checks that at least one of the 40 draws was
	// nonzero.
	input noisy = new stepInp(20, 0.1);
	boolean moved = false;
	for (int t = 0; t < 40; t++) {
	    double d = noisy.getVal() - (t % 20 < 10 ? 1.0 : 0.0);
	    assertTrue(Math.abs(d) <= 0.1);
	    moved |= d != 0.0;
	}
	assertTrue(moved);
    }

    @Test
    public void blackoutZeroesOneRunInEachInterval() {
	// Code 9 is the blackout positive sigmoid; it is reset right after getIn so other tests see
	// code 0.
	KnabeGRN.setInputFunction(9);
	input in = new KnabeGRN(new int[39]).getIn();
	KnabeGRN.setInputFunction(0);
	for (int interval = 0; interval < 3; interval++) {
	    int zeros = 0, first = -1;
	    for (int i = 0; i < KnabeGRN.blackoutInterval; i++) {
		int t = interval * KnabeGRN.blackoutInterval + i;
		double v = in.getVal();
		if (v == 0.0) {
		    if (first < 0)
			first = i;
		    zeros++;
		    // The zeros must form one unbroken run: the k-th zero sits at first + k - 1.
		    assertEquals(first + zeros - 1, i);
		}
		else
		    assertEquals(p(t, KnabeGRN.wavelength), v, 1e-12);
	    }
	    assertEquals(KnabeGRN.blackoutLength, zeros);
	}
    }

    @Test
    public void fitnessSumsTheDistanceToItsTarget() {
	fitness sigm = new sigmFit(20);
	fitness step = new stepFit(20);
	double sum = 0.0;
	for (int t = 0; t < 20; t++) {
	    assertEquals(Math.abs(0.3 - p(t, 20)), sigm.procOutput(0.3), 1e-12);
	    sum += Math.abs(0.3 - p(t, 20));
	    // The step target is 1.0 for t < 10, so the error is |0.3 - 1.0| = 0.7, then 0.3; over 20
	    // steps 10 × 0.7 + 10 × 0.3 = 10.0.
	    assertEquals(t < 10 ? 0.7 : 0.3, step.procOutput(0.3), 1e-12);
	}
	assertEquals(sum, sigm.getFitness(), 1e-9);
	assertEquals(10.0, step.getFitness(), 1e-9);
    }
}
