/*
 * Loads Stanford NLP models into static fields and scores two texts by the part-of-speech tags
 * they share. shiftReduceParserInitiate must run before sentimentanalyzing, which uses tagger and
 * model; the fields are static, so every caller shares them. Each text is split into sentences,
 * and each sentence is tagged and parsed with the shift-reduce parser. The tagged yield of each
 * tree is collected per text, and the distinct tags common to both texts are counted.
 */
package QuareNor.StanfordParser;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.parser.shiftreduce.ShiftReduceParser;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SentimentAnalyzerTest {

    public static String grammar = "edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz";
    /**
     * "-maxLength 80" tells the lexicalized parser to handle sentences of at most 80 tokens.
     */
    public static String[] options = {"-maxLength", "80", "-retainTmpSubcategories"};
    private static LexicalizedParser lp;
    private static TreebankLanguagePack tlp;
    // Language model used for the Stanford Parser
    private static String modelPath = "edu/stanford/nlp/models/srparser/englishSR.ser.gz";
    // Part-Of-Speech Tag model

    private static String taggerPath = "edu/stanford/nlp/models/pos-tagger/english-left3words/english-left3words-distsim.tagger";
    private static MaxentTagger tagger;
    private static ShiftReduceParser model;

    public static void shiftReduceParserInitiate() {
        lp = LexicalizedParser.loadModel(grammar, options);
        tlp = lp.getOp().langpack();
        // The shift-reduce parser gets the same 80-token limit.
        model = ShiftReduceParser.loadModel(modelPath, new String[]{"-maxLength", "80"});
        tagger = new MaxentTagger(taggerPath);
    }

    public static ShiftReduceParser getModel() {
        return model;
    }

    public static MaxentTagger getTagger() {
        return tagger;
    }

    // Compares the part-of-speech tags of both texts and returns the higher of the new score and bestScore
    public static double sentimentanalyzing(String firstText, String secondText, double bestScore) {
        DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(firstText));
        DocumentPreprocessor otherTokenizer = new DocumentPreprocessor(new StringReader(secondText));
        List<List<TaggedWord>> taggedwordlist1 = new ArrayList<>();
        List<List<TaggedWord>> taggedwordlist2 = new ArrayList<>();
        // The score starts at -100, so four distinct shared tags bring it to 0. Two texts with no
        // sentences, or with no shared tag, score -100.
        double score = -100;

        for (List<HasWord> sentence : tokenizer) {
            List<TaggedWord> tagged1 = tagger.tagSentence(sentence);

            Tree tree = model.apply(tagged1);

            // Scoring uses the tags in the parse tree's yield, not the tagger's list directly.
            List<TaggedWord> taggedWords = tree.taggedYield();
            taggedwordlist1.add(taggedWords);
        }
        for (List<HasWord> sentence : otherTokenizer) {
            List<TaggedWord> tagged1 = tagger.tagSentence(sentence);

            Tree tree = model.apply(tagged1);

            List<TaggedWord> taggedWords1 = tree.taggedYield();
            taggedwordlist2.add(taggedWords1);
        }

        // each tag shared by both texts (except ":") adds 25 to the score

        List<String> TGWList = new ArrayList<>();

        // TGWList records tags of the first text already handled. TGW1List is rebuilt for each
        // first-text word and records second-text tags seen so far in that scan.
        for (List<TaggedWord> taggedlist1 : taggedwordlist1) {
            for (TaggedWord TGW : taggedlist1) {
                List<String> TGW1List = new ArrayList<>();
                for (List<TaggedWord> taggedlist2 : taggedwordlist2) {
                    for (TaggedWord TGW1 : taggedlist2) {
                        // Because both lists are checked, each distinct tag counts only once.
                        // Example: first-text tags DT, NN, NN and second-text tags NN, DT, NN
                        // share DT and NN, giving -100 + 50 = -50.
                        if (TGW.tag().equals(TGW1.tag()) && !TGW.tag().equals(":") && !TGW1List.contains(TGW1.tag()) && !TGWList.contains(TGW.tag())) {
                            score += 25;
                        }
                        TGW1List.add(TGW1.tag());
                    }
                }
                TGWList.add(TGW.tag());
            }
        }

        // The comparison is strict, so the method returns the larger of score and bestScore and
        // prints only when the new score wins.
        if (score > bestScore) {
            System.out.println("Score: " + score + "\n");
            bestScore = score;
        }
        return bestScore;
    }
}
