/*
 * Turns a caller number into an announcement request and reuses a cached .aac file when a recent
 * one exists. playCallNotice picks Chinese or English text and sets mFileName. isCachedFileValid
 * then checks the cache and reports a hit to the ResultListener through notifyResult. Only on a
 * miss is onSynthesisRequest called, and its body is empty here.
 */
package com.lge.sdk.bbpro.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.lge.sdk.bbpro.tts.utils.TtsUtils;
import com.lge.sdk.core.logger.ZLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseTtsEngine {
    @Keep
    public static final boolean DBG=true;
    @Keep public Context mContext;
    public ResultListener resultListener;
    public SharedPreferences preferences;

    @Keep public String mFileName=null;
    @Keep public boolean isInitialized=false;
    @Keep public String mdestDir;

    public BaseTtsEngine(){
        isInitialized=false;
        mdestDir= TtsConstants.DEST_DIR;
    }

    /**
     * Resets isInitialized to false; nothing in this class ever sets it true.
     */
    public void initialize(Context context){
        isInitialized=false;
        mContext=context;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mdestDir = TtsConstants.DEST_DIR;
    }

    public void setResultListener(ResultListener resultListener){
        this.resultListener=resultListener;
    }
    public void notifyResult(TtsResult result) {
        if(resultListener!=null){
            resultListener.onResult(result);
        }
    }
    /**
     * Empty hook, called only on a cache miss with the text built by playCallNotice.
     */
    public void onSynthesisRequest(String text){}


    // 根据语言类型生成来电播报文本
    public void playCallNotice(String callerNumber,byte ownerVersion){
        ZLogger.debug(String.format("lan is: 0x%02X %s", ownerVersion, callerNumber));
        String what;
        // ownerVersion 0 follows the device locale, 2 forces Chinese and any other value forces
        // English. The _zh or _en suffix lets both languages be cached for one number.
        if(ownerVersion==0){
            // 如果未获取到手机系统语言类型,按英文发
            Locale locale = Locale.getDefault();
            if (locale == null) {
                mFileName = TtsUtils.sanitizeFileName(callerNumber) + "_en";
                what= TtsUtils.digitsToWords(callerNumber) + " is calling you";
            }else {
                // equals is exact, so only zh, zh_CN and zh_TW match; a locale such as zh_HK falls
                // through to English.
                if (Locale.CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                    mFileName = TtsUtils.sanitizeFileName(callerNumber) + "_zh";
                    what =  callerNumber + "给您来电" ;
                } else {
                    mFileName = TtsUtils.sanitizeFileName(callerNumber) + "_en";
                    // Digits are spoken as words, so "12" becomes "one two " before the suffix.
                    what =  TtsUtils.digitsToWords(callerNumber) + " is calling you" ;
                }
            }
        }else if(ownerVersion==2){
            mFileName = TtsUtils.sanitizeFileName(callerNumber) + "_zh";
            what =  callerNumber + "给您来电" ;
        }else {
            mFileName = TtsUtils.sanitizeFileName(callerNumber) + "_en";
            what =  TtsUtils.digitsToWords(callerNumber) + " is calling you" ;
        }

        // A hit has already notified the listener, so no synthesis is requested.
        if(isCachedFileValid(mFileName)) {return;};
        onSynthesisRequest(what);
    }

    public boolean isCachedFileValid(String fileName){
        //检查目标目录是否存在
        TtsUtils.ensureDir(mdestDir);
        //检查目标文件是否存在
        File file = new File(mdestDir, fileName + ".aac");
        if(!file.exists()){
            ZLogger.debug(fileName+".aac not exist");
        }else{
            // The cutoff is midnight sixty days before today. A file modified sixty-one days ago
            // counts as expired, while one modified at noon sixty days ago is still valid.
            Calendar expiredDate=Calendar.getInstance();
            expiredDate.add(Calendar.DATE,-60);
            expiredDate.set(Calendar.HOUR_OF_DAY,0);
            expiredDate.set(Calendar.MINUTE,0);
            expiredDate.set(Calendar.SECOND,0);
            Date fileDate=new Date(file.lastModified());
            if(fileDate.before(expiredDate.getTime())){
                ZLogger.info(String.format("file expired"));
                //文件过期
                file.delete();
                // Returning false makes playCallNotice request a fresh synthesis.
                return  false;
            }
            //检查结果可用
            ZLogger.debug(fileName+".aac already is exist");
            // A hit is reported with code 0 and the cached file name.
            TtsResult result = new TtsResult(0, "aac already is exist");
            result.fileName = fileName;
            notifyResult(result);
            return  true;
        }
        return  false;
    }

    /**
     * onResult is a no-op, so a listener overrides only what it needs.
     */
    public abstract static class ResultListener{
        public void onResult(TtsResult result){

        }
    }

}
