/*
 * Reads the raw levels resource, decrypts it through the shared cryptographic service, and parses
 * the plain text into a map from GameType to that pack's word list. The text is a series of header
 * lines, each starting with '[', and each header is followed by one word per line. The constructor
 * loads at once, so getLevels is ready as soon as the object exists. A private helper runs an
 * encrypt-then-decrypt round trip on the same resource and logs both results.
 */
package com.zalritor.charades.application;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.zalritor.charades.infrastructure.CryptographicService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class GameLoadingService {
    private Context context;
    /**
     * Filled by loadGames; a later call replaces the whole map.
     */
    private Map<GameType, List<String>> levels;

    public GameLoadingService(Context context) {
        this.context = context;

        loadGames();
    }

    public Map<GameType, List<String>> getLevels() {
        return levels;
    }

    public void loadGames() {
        CryptographicService cryptographicService = BeanProvider.cryptographicService();
        InputStream inputStream = context.getResources().openRawResource(R.raw.levels);

        StringBuilder builder = new StringBuilder();

        try (Scanner scanner = new Scanner(inputStream)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                builder.append(line).append("\n"); //the scanner removes the \n, need to add it back
            }
        }

        String result = builder.toString();
        String decryptedResult = "";
        try {
            // If decryption throws, decryptedResult stays empty, so parsing finds no lines and
            // levels ends up as an empty map rather than null.
            decryptedResult = cryptographicService.decrypt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getBytes() uses the platform default charset, and the Scanner below decodes with that
        // same default.
        InputStream decryptedStream = new ByteArrayInputStream(decryptedResult.getBytes());

        levels = new HashMap<GameType, List<String>>();
        GameType currentType = null;
        List<String> currentList = null;


        try (Scanner scanner = new Scanner(decryptedStream)) {

            while (scanner.hasNextLine()) {
                String currentLine = scanner.nextLine();

                if (TextUtils.isEmpty(currentLine)) {
                    continue; //skip empty lines
                }

                if (isHeaderLine(currentLine)) {
                    // A header closes the pack being collected: its list is stored before a new
                    // type starts. If the same type heads two sections, the later section's list
                    // replaces the earlier one in the map.
                    if (currentType != null && currentList != null) {
                        levels.put(currentType, currentList);
                    }

                    //parse the new type paying attention to avoid the '=' and the ']' chars
                    currentType = parsePackTitle(currentLine);
                    currentList = new ArrayList<String>();
                } else {
                    currentList.add(currentLine);
                }
            }

            // The last pack has no following header, so it is stored once the input ends.
            if (currentType != null && currentList != null) {
                levels.put(currentType, currentList);
            }
        }
    }

    private GameType parsePackTitle(String currentLine) {
        // Everything after the first '=' is kept and every ']' is removed, e.g. "[pack=MOVIES]"
        // gives "MOVIES". With no '=', indexOf returns -1, so the substring starts at 0 and the
        // leading '[' stays in the name passed to typeWithName.
        int equalSignIndex = currentLine.indexOf('=');
        return GameType.typeWithName(currentLine.substring(equalSignIndex+1).replace("]", ""));
    }

    private boolean isHeaderLine(String currentLine) {
        // Leading whitespace is trimmed first, so an indented "[" line still counts as a header.
        return currentLine.trim().startsWith("[");
    }

    /**
     * Encrypts the plain resource text, logs the result, then decrypts that output and logs it as
     * well, so the two logs show whether the round trip reproduces the input.
     */
    private void encryptLevelFile() {
        CryptographicService cryptographicService = BeanProvider.cryptographicService();
        InputStream inputStream = context.getResources().openRawResource(R.raw.levels);

        StringBuilder builder = new StringBuilder();

        try (Scanner scanner = new Scanner(inputStream)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                builder.append(line).append("\n"); //the scanner removes the \n, need to add it back
            }
        }

        String result = builder.toString();
        String encryptedResult = "";
        try {
            encryptedResult = cryptographicService.encrypt(result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        
        Log.e("encryption result", encryptedResult);
        
        String decryptedResult = null;
        try {
            decryptedResult = cryptographicService.decrypt(encryptedResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("decryption result", decryptedResult);
    }
}
