/*
 * Runs one charades round for a pack: it draws random words without repeats and records each
 * answer as correct or passed. The words not yet drawn are saved after every draw, encrypted and
 * joined with '@', under the pack's GameType, so a later round of the same pack continues where
 * the last one stopped. startGame must come before getNextWord, because it sets the type and both
 * lists. Duration is stored and read through the persistence service.
 */
package com.zalritor.charades.application;

import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.domain.PlayedWord;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameService {
    private GameType gameType;
    /**
     * One entry per answered word, in answer order; startGame clears it.
     */
    private List<PlayedWord> playedWords;
    /**
     * Words still to be drawn this round; getNextWord removes from it and saves what is left.
     */
    private List<String> words;
    private boolean freeRound;

    public GameService() {
    }

    public void setWords(List<String> wordList) {
        this.words = wordList;
    }

    public void startGame(GameType gameType, boolean freeGame) throws Exception {
        this.gameType = gameType;
        this.freeRound = freeGame;

        playedWords = new ArrayList<PlayedWord>();

        // Resumes the saved remainder for this pack; gameType must already be assigned, since the
        // lookup is keyed by it.
        words = loadPersistedWords();
        
        // Nothing saved, or an empty remainder, means starting from the full pack.
        if (words.isEmpty())
            loadAllWords(gameType);
    }

    private void loadAllWords(GameType gameType) {
        Map<GameType, List<String>> wordMaps = BeanProvider.gameLoadingService().getLevels();
        // A copy, so getNextWord's removals leave the pack's full list in the levels.
        words = new ArrayList<String>(wordMaps.get(gameType));
    }

    private void reloadWords(GameType gameType) throws Exception {
        loadAllWords(gameType);
    }

    public String getNextWord() throws Exception {
        int size = words.size();

        // When the pack is used up, it refills from the full levels; the round's played words
        // stay.
        if (size == 0)
        {
            reloadWords(gameType);
            size = words.size();
        }

        // nextInt needs a positive bound, so this relies on the pack's full list having at least
        // one word after a reload.
        int randomIndex = new Random().nextInt(size);
        String word = words.get(randomIndex);

        // remove(Object) drops the first equal element, which is the drawn one unless the list
        // holds duplicates; either way the size falls by one.
        words.remove(word);
        try {
            // A failure to save is only printed, so the word is still returned and the in-memory
            // list stays current.
            persistWords(words);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return word;
    }

    public void registerPass(String word) {
        playedWords.add(new PlayedWord(word, false));
    }

    public List<PlayedWord> getPlayedWords() {
        return playedWords;
    }

    public void registerCorrect(String word) {
        playedWords.add(new PlayedWord(word, true));
    }
    
    public void persistWords( List<String> words ) throws Exception
    {
        // Each word is followed by '@', e.g. ["cat","dog"] becomes "cat@dog@", and an empty list
        // becomes "".
        String bogusSerialized = bogusSerialize( words );
        String encryptedWordList = BeanProvider.cryptographicService().encrypt( bogusSerialized );
        
        BeanProvider.persistenceService().saveWords( encryptedWordList, gameType );
    }
    
    public List<String> loadPersistedWords() throws Exception
    {
        String data = BeanProvider.persistenceService().retrieveWords( gameType );
        
        List<String> wordsList;
        // A null or empty saved value gives an empty list, which makes startGame load the full
        // pack.
        if( data == null || data.isEmpty() )
        {
            wordsList = new ArrayList<String>();
        }
        else
        {
            String decryptedList = BeanProvider.cryptographicService().decrypt( data );
            wordsList = bogusDeserialize( decryptedList );
        }
        
        return wordsList;
    }
    
    private String bogusSerialize( List<String> words )
    {
        StringBuilder output = new StringBuilder();
        
        for( String word : words )
        {
            output.append( word );
            output.append( "@" );
        }
        
        return output.toString();
    }
    
    private List<String> bogusDeserialize( String serializedWords )
    {
        List<String> wordsList = new ArrayList<String>();
        
        if( serializedWords == null || serializedWords.isEmpty() )
            return wordsList;
        
        // split drops trailing empty strings, so "cat@dog@" gives exactly ["cat","dog"].
        String[] wordsArray = serializedWords.split( "@" );
        
        for( String word : wordsArray )
        {
            wordsList.add( word );
        }
        
        return wordsList;
    }

    /**
     * Counts only the correct entries; passes add nothing, e.g. correct, pass, correct gives 2.
     */
    public int getScore() {
        int score = 0;

        for (int index=0; index < playedWords.size(); index++)
        {
            if (playedWords.get(index).isCorrect())
                score++;
        }

        return score;
    }

    /**
     * Reuses the stored type and free-round flag; the word list is read again from what was saved,
     * not reset to the full pack.
     */
    public void restartGame() throws Exception {
        startGame(gameType, freeRound);
    }

    public int getDuration() {
        return BeanProvider.persistenceService().loadDuration();
    }

    public void setDuration(int durationInSeconds) {
        BeanProvider.persistenceService().saveDuration(durationInSeconds);
    }

    /**
     * Deletes the saved remainder for every GameType, so the next startGame for any pack begins
     * with its full list.
     */
    public void clearWordList() {
        for (GameType type : GameType.values())
        {
            BeanProvider.persistenceService().clearWords(type);
        }
    }

    public boolean isFreeRound() {
        return freeRound;
    }
}
