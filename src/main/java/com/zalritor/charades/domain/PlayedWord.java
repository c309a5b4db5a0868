package com.zalritor.charades.domain;

/**
 * A word shown during a round, with whether it was guessed or passed.
 */
public class PlayedWord {
    private String word;
    private boolean correct;

    /**
     * Set only here; with no setters, a word's text and result never change after creation.
     */
    public PlayedWord(String word, boolean correct) {
        this.word = word;
        this.correct = correct;
    }

    public String getWord() {
        return word;
    }

    public boolean isCorrect() {
        return correct;
    }
}
