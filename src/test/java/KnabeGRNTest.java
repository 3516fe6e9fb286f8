/*
 * Tests KnabeGRN's network work: reading a genome into genes and settings, KnabeGene's binding and
 * output, stepping with process, period measurement, live runs with cut-off and logging, genome
 * layout of random individuals and offspring, and writing to file. Most tests use the three-gene
 * RING; stdout captures what the code prints. geneNo is static, so setUp resets it to 3 before
 * each test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The network jobs of KnabeGRN, mostly on a ring of three genes (protein 1 -> 2 -> 6 -> 1) with
 * decay rate 1.0, binding proportion 1.0 and saturation 500, whose output peaks every 3 steps.
 */
public class KnabeGRNTest {

    /**
     * The 39 digits after the last gene piece; on RING they give decay 1.0 for protein 7, binding
     * proportion 1.0 and saturation 500.
     */
    static final String TAIL = "101010101010101010101010101010101010111";
    /**
     * Piece one binds protein 1 (cis 001) and makes protein 2 as activator (coding 0101); piece
     * two binds 2 and makes 6 (1101); piece three binds 6 and makes 1 (0011). Hence the receptive
     * sites 0,1,1,0,0,0,1,0.
     */
    static final String RING = "001020101" + "3" + "010021101" + "3" + "110020011" + "3" + TAIL;

    static KnabeGRN grn(String genome) {
	return new KnabeGRN(KnabeGRN.stringToIntArr(genome));
    }

    /* runs r and returns what it printed */
    static String stdout(Runnable r) {
	// System.out is restored in finally, so later tests print normally even if r throws.
	PrintStream old = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf));
	try {
	    r.run();
	}
	finally {
	    System.setOut(old);
	}
	return buf.toString();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
	KnabeGRN.geneNo = 3;
    }

    @Test
    public void buildsNetworkFromGenome() {
	KnabeGRN ring = grn(RING);
	assertArrayEquals(new int[] {0, 1, 1, 0, 0, 0, 1, 0}, ring.cisSitesReceptiveFor);
	assertEquals(1.0, ring.proteinDecay[7], 0.0);
	assertEquals(1.0, ring.bindingProportion, 0.0);
	assertEquals(500.0, ring.saturationValue, 0.0);

	// a piece of three digits is not built; decay codes 0..7, binding 0101, saturation 001
	KnabeGRN g = grn("012" + "3" + "001001020110" + "3"
			 + "00000001001000110100010101100111" + "0101" + "001");
	assertNotNull(g.genes[0]);
	assertNull(g.genes[1]);
	// The built piece's two 001 groups give protein 1 two receptive sites.
	assertEquals(2, g.cisSitesReceptiveFor[1]);
	assertEquals(0.3, g.proteinDecay[3], 1e-12);
	assertEquals(0.5, g.bindingProportion, 0.0);
	assertEquals(25.0, g.saturationValue, 0.0);
    }

    @Test
    public void geneReadsCisSitesAndCodingRegion() {
	// sites 001 and 110, leftover 1; coding 0110 makes protein 3 as a repressor; 0101 is ignored
	KnabeGene g = new KnabeGene(KnabeGRN.stringToIntArr("0011101201102" + "0101"), null);
	assertEquals(1, g.getNoOfCisSitesForProt(1));
	assertEquals(1, g.getNoOfCisSitesForProt(6));
	assertEquals(0, g.getNoOfCisSitesForProt(5));
	g.bindingProtein(1, 2.0);
	g.bindingProtein(6, 3.0);
	g.bindingProtein(0, 9.0);
	// bound[1] = 2 × 1 and bound[6] = 3 × 1, while protein 0 has no site so 9 × 0 = 0; the total 5
	// is negated because coding digit 4 is 0.
	assertEquals(-5.0, g.getOutputForProtein(3), 0.0);
	assertEquals(-5.0, g.lastRet, 0.0);
	assertEquals(0.0, g.getOutputForProtein(5), 0.0);
	// a new binding replaces the last one
	g.bindingProtein(1, 1.0);
	// bound[1] becomes 1 × 1, so the total falls from 5 to 4.
	assertEquals(-4.0, g.getOutputForProtein(3), 0.0);

	// The coding region 11 is shorter than four digits, so outputProtein stays -1 and every
	// protein gets 0.0.
	KnabeGene shortCoding = new KnabeGene(KnabeGRN.stringToIntArr("0012011"), null);
	shortCoding.bindingProtein(1, 2.0);
	for (int p = 0; p < 8; p++)
	    assertEquals(0.0, shortCoding.getOutputForProtein(p), 0.0);
    }

    @Test
    public void processHandsInputRoundTheRing() {
	KnabeGRN ring = grn(RING);
	assertEquals(0.0, ring.process(0.5), 0.0);
	assertEquals(75.0, ring.concentrations[1], 0.0);
	assertEquals(0.0, ring.process(0.0), 0.0);
	// With decay 1.0 protein 1 is gone a step later while the pulse has moved on to protein 2; it
	// comes back to protein 1 on the fourth step, giving period 3.
	assertEquals(75.0, ring.concentrations[2], 0.0);
	assertEquals(0.0, ring.concentrations[1], 0.0);
	assertEquals(0.5, ring.process(0.0), 0.0);
	assertEquals(0.0, ring.process(0.0), 0.0);
	assertEquals(75.0, ring.concentrations[1], 0.0);
	ring.process(10.0);
	// The large input drives protein 1 only up to the saturation value 500.
	assertEquals(500.0, ring.concentrations[1], 0.0);
    }

    @Test
    public void measuresTheRingsPeriod() {
	KnabeGRN ring = grn(RING);
	int[][] res = new int[1][];
	String out = stdout(() -> res[0] = ring.findWavelength(0, 0.5, 1));
	assertTrue(out.contains("#min/max period: 3 / 3"));
	int n = res[0].length;
	assertEquals(3 * res[0][n - 1], res[0][n - 2]);
	assertEquals(3, grn(RING).getT1(0.5, 10));
	// a negative offset applies no pulse, so the resting ring has no period
	out = stdout(() -> res[0] = grn(RING).findWavelength(-1, 0.5, 1));
	assertNull(res[0]);
	assertTrue(out.contains("#seems to be non-periodic"));

	KnabeGRN pulsed = grn(RING);
	pulsed.process(0.5);
	// the peak at the last warm-up step is taken as step -2, then round(0.5 * 6) is added
	assertEquals(1, pulsed.getApplyI(0.5, 6));
    }

    @Test
    public void liveCutsOffAtTheCutoff() {
	KnabeGRN g = grn(RING);
	// With a cut-off of 0.0 the run ends with veryBadFitness; with 1e9 it is not reached and the
	// individual takes f's summed error.
	g.live(new stepInp(20), new stepFit(20), 30, 0.0);
	assertEquals(KnabeGRN.veryBadFitness, g.getFitness(), 0.0);
	fitness f = new stepFit(20);
	g.live(new stepInp(20), f, 40, 1e9);
	assertEquals(f.getFitness(), g.getFitness(), 0.0);
	assertTrue(g.getFitness() > 0.0);
    }

    @Test
    public void livePrintsAndLogs() {
	KnabeGRN g = grn(RING);
	String[] rows = stdout(() -> g.live2(new stepInp(20), new stepFit(20), 410)).split("\n");
	// live2 prints one row per step from step 10 on, so 410 steps give 400 rows.
	assertEquals(400, rows.length);
	assertTrue(rows[0].startsWith("10 0.0 "));
	rows = stdout(() -> g.live4(new stepInp(20), new stepFit(20), 5, 2)).split("\n");
	assertTrue(rows[2].startsWith("2 0.0 "));
	assertTrue(rows[3].startsWith("3 1.0 "));

	StringWriter s = new StringWriter();
	g.live3(new stepInp(20), new stepFit(20), 3, new PrintWriter(s, true));
	assertEquals("2  ", s.toString().split("\n")[2].substring(0, 3));
	// howLong records the three steps live3 ran.
	assertEquals(3, g.howLong);

	s = new StringWriter();
	g.dynWriter = new PrintWriter(s, true);
	g.process(0.0);
	// Once dynWriter is set, process writes one line of nine space-separated fields to it,
	// beginning with 3, the step count the live3 run left.
	assertEquals(9, s.toString().trim().split(" ").length);
	assertTrue(s.toString().startsWith("3 "));

	s = new StringWriter();
	KnabeGRN ring = grn(RING);
	ring.liveOutputGeneActivity(new pulseInp(20), new sigmFit(20), 3, new PrintWriter(s, true));
	rows = s.toString().split("\n");
	assertEquals("#" + RING, rows[1]);
	// One activity value per gene, the active gene moving one along the ring each step.
	assertEquals("150 0 0 ", rows[4]);
	assertEquals("0 150 0 ", rows[5]);
	assertEquals("#overall fitness: " + ring.getFitness(), rows[6]);
    }

    @Test
    public void randomIndividualsAndOffspringKeepTheLayout() {
	// With 4 genes a random genome is four pieces of 4 digits, a 2, 4 digits and a 3, then the
	// 39-digit tail: 4 × 10 + 39 = 79.
	KnabeGRN.geneNo = 4;
	KnabeGRN proto = grn(TAIL);
	proto.crossoverProb = 1.0;
	for (int k = 0; k < 50; k++) {
	    individual[] parents = { proto.getRandomInd(), proto.getRandomInd() };
	    String p = KnabeGRN.intArrToString(parents[0].getGenome());
	    assertEquals(79, p.length());
	    assertTrue(p.matches("([01]{4}2[01]{4}3){4}[01]{39}"));
	    for (individual c : proto.getOffspring(parents)) {
		// A limit of -1 keeps trailing empty strings, so a stray 3 at the end would show up as an
		// extra piece.
		String[] pieces = KnabeGRN.intArrToString(c.getGenome()).split("3", -1);
		assertEquals(5, pieces.length);
		assertTrue(pieces[4].matches("[01]{39}"));
	    }
	}
    }

    @Test
    public void toFileWritesFitnessAndGenome() throws Exception {
	File f = new File(tmp.getRoot(), "grn");
	KnabeGRN g = grn(RING);
	g.live(new stepInp(20), new stepFit(20), 20);
	g.toFile(f.getPath());
	List<String> lines = Files.readAllLines(new File(f.getPath() + ".txt").toPath());
	assertEquals("#fitness: " + g.getFitness(), lines.get(0));
	// RING split into single characters and joined by commas is the braced, comma-separated form
	// toFile writes.
	assertEquals("{" + String.join(",", RING.split("")) + "}", lines.get(1));
    }
}
