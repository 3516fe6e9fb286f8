/*
 * Runs evolution.main for 8 generations of 20 individuals with 3 genes, input code 2 and fitness
 * code 1, writing into a temporary folder. It then checks the printed rows and the saved genome.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvolutionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void smallRunWritesItsBestIndividual() throws Exception {
	String base = new File(tmp.getRoot(), "best").getPath();
	String[] rows = KnabeGRNTest.stdout(() -> evolution.main(
	    new String[] { "3", "2", "1", "20", "8", base })).split("\n");
	// Eight generation rows plus the closing best-fitness line.
	assertEquals(9, rows.length);
	assertTrue(rows[0].startsWith("0 "));
	double first = Double.parseDouble(rows[0].split(" ")[1]);
	double last = Double.parseDouble(rows[7].split(" ")[1]);
	assertTrue(last <= first);

	List<String> lines = Files.readAllLines(new File(base + ".txt").toPath());
	assertTrue(lines.get(0).startsWith("#fitness: "));
	String genome = lines.get(1).replaceAll("[{},]", "");
	KnabeGRN g = new KnabeGRN(KnabeGRN.stringToIntArr(genome));
	// The last 3 ends the final gene piece, so 39 digits must follow it.
	assertEquals(genome.length() - 39, genome.lastIndexOf('3') + 1);
	assertEquals(3, g.genes.length);
    }
}
