/*
 * Evolves a population of networks by a genetic algorithm, lower fitness counting as better, and
 * saves the best. main copies five numeric arguments into KnabeGRN's static settings, then builds
 * and evaluates a random population from a prototype. Each generation sorts ascending, prints the
 * generation and its lowest fitness, keeps the first getElitism individuals and refills the rest
 * with evaluated children of tournament winners. The final sort puts the best at index 0 for
 * toFile.
 */
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * Evolves a population of KnabeGRN individuals with a genetic algorithm and writes the best one to
 * BASENAME.txt.
 */
public class evolution {

    public static Random rand = new Random();

    public static void main(String[] args) {
	if (args.length != 6) {
	    System.out.println("usage: java evolution GENES INPUT FITNESS POPULATION GENERATIONS BASENAME");
	    System.exit(1);
	}
	KnabeGRN.geneNo = Integer.parseInt(args[0]);
	KnabeGRN.setInputFunction(Integer.parseInt(args[1]));
	KnabeGRN.setFitFunction(Integer.parseInt(args[2]));
	int popSize = Integer.parseInt(args[3]);
	int generations = Integer.parseInt(args[4]);

	// The prototype is never evaluated; it only supplies getRandomInd, getOffspring, getElitism
	// and getCompPool.
	individual proto = new KnabeGRN(new int[39]);
	individual[] pop = new individual[popSize];
	for (int i = 0; i < popSize; i++)
	    pop[i] = evaluate(proto.getRandomInd());

	Comparator<individual> byFitness = Comparator.comparingDouble(individual::getFitness);
	for (int g = 0; g < generations; g++) {
	    Arrays.sort(pop, byFitness);
	    System.out.println(g + " " + pop[0].getFitness());
	    // the elitism best stay as they are, the rest are replaced by children
	    individual[] next = Arrays.copyOf(pop, popSize);
	    // Parents come from the sorted current pop, not next, so this generation's children never
	    // breed here. Children come in pairs: with popSize 20 and an elitism of 3, i runs 3, 5, …,
	    // 19, and at 19 the second child is dropped.
	    for (int i = proto.getElitism(); i < popSize; i += 2) {
		individual[] parents = { select(pop, proto.getCompPool()),
					 select(pop, proto.getCompPool()) };
		individual[] children = proto.getOffspring(parents);
		next[i] = evaluate(children[0]);
		if (i + 1 < popSize)
		    next[i + 1] = evaluate(children[1]);
	    }
	    pop = next;
	}
	Arrays.sort(pop, byFitness);
	pop[0].toFile(args[5]);
	System.out.println("best fitness: " + pop[0].getFitness());
    }

    public static individual evaluate(individual ind) {
	// Runs the individual's own input, fitness and lifetime on it in place and returns the same
	// object, so it can wrap a constructor call.
	ind.live(ind.getIn(), ind.getFit(), ind.getLifetime());
	return ind;
    }

    /* the fittest of compPool individuals drawn at random */
    public static individual select(individual[] pop, int compPool) {
	// Draws are with replacement, so one individual can win against itself; a compPool of 1 or
	// less returns a uniform random pick, and the strict < keeps the earlier draw on ties.
	individual best = pop[rand.nextInt(pop.length)];
	for (int i = 1; i < compPool; i++) {
	    individual ind = pop[rand.nextInt(pop.length)];
	    if (ind.getFitness() < best.getFitness())
		best = ind;
	}
	return best;
    }
}
