/*
 * Static TTS helpers: a state mapper, directory creation, file-name cleanup and spelling digits as
 * English words.
 */
package com.lge.sdk.bbpro.tts.utils;

import com.lge.sdk.core.logger.ZLogger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class   TtsUtils {
    public static final String[] NUMBER_WORDS = {
            "zero", "one", "two", "three", "four",
            "five", "six", "seven", "eight", "nine"
    };

    /**
     * For pid 256 or 257, states 1 to 4 keep their value. For any other pid, states 0 to 3 shift
     * up by one to 1 to 4. Every other state gives 0, so pid 5 with state 0x02 gives 3.
     */
    public static byte mapState(int pid,byte state){
        if((pid==256)||(pid==257)){
            switch (state){
                case 0x01:return 1;
                case 0x02:return 2;
                case 0x03:return 3;
                case 0x04:return 4;
                default:return 0;
            }
        }
        switch (state){
            case 0x00:return 1;
            case 0x01:return 2;
            case 0x02:return 3;
            case 0x03:return 4;
            default:return 0;
        }
    }

    public static void ensureDir(String resultDir){
        File distDir=new File(resultDir);
        String msg;
        if(distDir.exists()){
            msg=distDir.getPath()+" already exist";
        }else if(!distDir.isDirectory()){
            // mkdirs also creates missing parent directories; its result is only logged.
            boolean mkdir = distDir.mkdirs();
            msg="createLogDir end: "+ mkdir;
        }else{
            msg=distDir.getPath()+" is directory";
        }
        ZLogger.debug(msg);
    }

    public static String sanitizeFileName(String input) {
        // 正则表达式匹配非法字符，例如 /, :, *, ?, ", <, >, |
        String regex = "[/\\:*\"<>|?]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim(); // 去除首尾空格
    }

    public static String digitsToWords(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                // Every digit word is followed by a space, so "12a" becomes "one two a", and a
                // trailing digit leaves a trailing space.
                result.append(NUMBER_WORDS[c - '0']).append(" ");
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }


}
