/*
 * Shows the bundled open-source license text from an asset file, and hides a test-mode switch
 * behind rapid taps on the title. On creation it asks for the firmware version over RxBus and
 * stores the reply; the test-mode path later hands that version to the service. Enabling test mode
 * sets a global debug flag, refetches the NPS text and the app-update-notice text and rebroadcasts
 * them over RxBus, and resubscribes Firebase topics for the device language. It then posts an
 * event asking sub-activities to finish.
 */
package com.lge.tonentalkfree.activity;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeTextInfo;
import com.lge.tonentalkfree.common.Language;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.firebase.LanguageTopic;
import com.lge.tonentalkfree.network.CdnNPSTextResponseXmlHolder;
import com.lge.tonentalkfree.network.NPSTextInfo;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OpenSourceLicenseActivity extends DeviceActivity {
    /**
     * Both views are assigned by the view binder during ButterKnife.bind in onCreate, and they are
     * null before that call.
     */
    TextView textView;
    TextView openSourceLicenseTitle;


    /**
     * Collects the asset file's lines, each followed by a newline, and is displayed as is, even
     * when reading stopped early.
     */
    private StringBuilder licenseText = new StringBuilder();
    /**
     * Holds the wall-clock time of the previous title tap in milliseconds, and the number of
     * consecutive taps that each came within one second of the one before.
     */
    private long lastTitleClickTime = 0;
    private int titleClickCount = 0;

    /**
     * Holds the firmware version from the latest RESPONSE_GET_FW_VERSION reply; it stays "0" until
     * a reply arrives, and it is the value test mode passes to the service.
     */
    private String fwVersion = "0";

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_license);
        ButterKnife.bind(this);

        // The request goes out over RxBus and the reply is handled by onExitAppMessage. takeUntil
        // ends the subscription when the lifecycle observable emits, so replies after that are
        // ignored.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);
        RxBus.getInstance()
                .asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter())
                .subscribe(this::onExitAppMessage);

        loadLicenseText();
    }

    /**
     * Sets up the title's accessibility text and tap handler, then reads
     * open_source_license/open_source_license.txt from the assets line by line into licenseText.
     * On an IOException it only writes a debug log, and whatever was read so far, possibly
     * nothing, is still shown because setText sits in the finally block.
     */
    @SuppressLint("SetTextI18n")
    private void loadLicenseText() {
        // The description is the title text, a comma, the localized title string and 1.
        openSourceLicenseTitle.setContentDescription(openSourceLicenseTitle.getText() + ", " + getString(R.string.title) + " 1");
        openSourceLicenseTitle.setOnClickListener(this::onTitleClicked);

        AssetManager assetManager = this.getAssets();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(assetManager.open("open_source_license/open_source_license.txt")));
            String line;
            while ((line = br.readLine()) != null) {
                licenseText.append(line);
                licenseText.append('\n');
            }
        } catch (IOException e) {
            Timber.d("OpenSource License IOException");
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                // a failure while closing is ignored
            }
            textView.setText(licenseText);
        }
    }

    @Override
    protected String getScreenName() {
        return "OpenSourceLicenseActivity";
    }

    void back() {
        finish();
    }


    // Fifteen quick taps on the title switch on test mode
    @SuppressLint("CheckResult")
    private void onTitleClicked(View v) {
        // The gap is measured from the previous tap. A gap of 1000 ms or more resets the count to
        // 0, so a tap after a pause starts the series without counting. For example, taps 200 ms
        // apart give counts 0, 1, 2 and so on, reaching 15 on the sixteenth tap.
        long time = System.currentTimeMillis() - lastTitleClickTime;
        if (time < 1_000) {
            titleClickCount++;
        } else {
            titleClickCount = 0;
        }
        lastTitleClickTime = System.currentTimeMillis();

        // The count is not reset once it reaches 15, so every further quick tap runs this whole
        // block again.
        if (titleClickCount >= 15) {
            // The flag is a static on the application class; this block only sets it and never
            // clears it.
            ToneFreeApplication.debugEnabled = true;
            // The version is handed over only while a service instance exists, and it is still "0"
            // if no firmware reply has arrived.
            if (ToneFreeService.getInstance() != null) {
                ToneFreeService.getInstance().setFwVersion(fwVersion);
            }

            // The request carries the stored NPS text version, or the fixed fallback string when
            // nothing is stored.
            NPSTextInfo npsTextInfo = Preference.getInstance().getNPSTextInfo(this);
            NetworkManager.checkNPSText(npsTextInfo != null ? npsTextInfo.getVersion() : "230101")
                    .enqueue(new Callback<CdnNPSTextResponseXmlHolder>() {
                        @Override
                        public void onResponse(Call<CdnNPSTextResponseXmlHolder> call, Response<CdnNPSTextResponseXmlHolder> responseEntity) {
                            // These defaults make a null body fall through to the null broadcast,
                            // since -1 never equals 900.
                            int resultCode = -1;
                            String languageCodes = "";
                            String contents = "";
                            String imageVer = null;

                            boolean needDefaultText = true;

                            if (responseEntity.body() != null) {
                                resultCode = responseEntity.body().resultCd;
                                languageCodes = responseEntity.body().languageCode;
                                contents = responseEntity.body().contents;
                                imageVer = responseEntity.body().imageVer;
                            }

                            // Only result code 900 with non-empty codes and contents is parsed.
                            // Both strings are split on ";;" and must give the same count, so
                            // index i pairs a language with its text; for example, codes
                            // "ko;;en-US" with contents "A;;B" pair en-US with B. The device code
                            // "en" becomes "en-US" before the case-insensitive compare. A matching
                            // entry must split on the __ZMS__ separator into exactly three parts
                            // to be posted with imageVer.
                            if (resultCode == 900 && !TextUtils.isEmpty(languageCodes) && !TextUtils.isEmpty(contents)) {
                                String[] languageList = languageCodes.split(";;");
                                String[] npsTextList = NetworkManager.convertSpecialCharacters(contents).split(";;");
                                if (npsTextList.length == languageList.length) {
                                    for (int i = 0; i < npsTextList.length; i++) {
                                        String language = Locale.getDefault().getLanguage();
                                        if (language.equalsIgnoreCase("en")) {
                                            language = "en-US";
                                        }
                                        if (language.equalsIgnoreCase(languageList[i])) {
                                            String[] npsTextInfoList = npsTextList[i].split("\n__ZMS__\n");
                                            if (npsTextInfoList.length == 3) {
                                                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, npsTextInfoList, imageVer));
                                                needDefaultText = false;
                                            }
                                        }
                                    }
                                    // The method returns only when at least one entry was posted.
                                    // A count mismatch, no matching language or a wrong part count
                                    // all reach the null broadcast below.
                                    if (!needDefaultText) return;
                                }
                            }

                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                        }

                        @Override
                        public void onFailure(Call<CdnNPSTextResponseXmlHolder> call, Throwable t) {
                            // A failed request also posts the null payload, so listeners get an
                            // UPDATE_NPS_TEXT event either way.
                            Timber.e("onFailure - error : " + t.getMessage());
                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                        }
                    });


            // Get New AppUpdateNoticeTextInfo
            AppUpdateNoticeTextInfo appUpdateNoticeTextInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(this);
            NetworkManager.checkAppUpdateNoticeText(appUpdateNoticeTextInfo != null ? appUpdateNoticeTextInfo.getVersion() : "230101")
                    .enqueue(new Callback<CdnNPSTextResponseXmlHolder>() {
                        @Override
                        public void onResponse(Call<CdnNPSTextResponseXmlHolder> call, Response<CdnNPSTextResponseXmlHolder> responseEntity) {
                            int resultCode = -1;
                            String languageCodes = "";
                            String contents = "";
                            String imageVer = null;

                            boolean needDefaultText = true;
                            if (responseEntity.body() != null) {
                                resultCode = responseEntity.body().resultCd;
                                languageCodes = responseEntity.body().languageCode;
                                contents = responseEntity.body().contents;
                                imageVer = responseEntity.body().imageVer;
                            }

                            if (resultCode == 900 && !TextUtils.isEmpty(languageCodes) && !TextUtils.isEmpty(contents)) {
                                String[] languageList = languageCodes.split(";;");
                                String[] npsTextList = NetworkManager.convertSpecialCharacters(contents).split(";;");
                                if (npsTextList.length == languageList.length) {
                                    for (int i = 0; i < npsTextList.length; i++) {
                                        // Unlike the NPS path, the language comes from the
                                        // Language enum. Six of its values map to fixed server
                                        // codes such as zh-TW or pt-BR, and any other value uses
                                        // its own language code.
                                        Language language = Language.Companion.fromLocale(Locale.getDefault());
                                        String languageCode;
                                        switch (language) {
                                            case ENGLISH:
                                                languageCode = "en-US";
                                                break;
                                            case CHINESE_TRADITIONAL:
                                                languageCode = "zh-TW";
                                                break;
                                            case CHINESE_SIMPLIFIED:
                                                languageCode = "zh-CN";
                                                break;
                                            case INDONESIAN:
                                                languageCode = "id";
                                                break;
                                            case PORTUGUESE:
                                                languageCode = "pt-BR";
                                                break;
                                            case FRENCH:
                                                languageCode = "fr-FR";
                                                break;
                                            default:
                                                languageCode = language.getLanguageCode();
                                        }
                                        if (languageCode.equalsIgnoreCase(languageList[i])) {
                                            String[] npsTextInfoList = npsTextList[i].split("\n__ZMS__\n");
                                            // Three or more parts are accepted here, where the NPS
                                            // path needs exactly three.
                                            if (npsTextInfoList.length >= 3) {
                                                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, npsTextInfoList, imageVer));
                                                needDefaultText = false;
                                            }
                                        }
                                    }
                                    if (!needDefaultText) return;
                                }
                            }

                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                        }

                        @Override
                        public void onFailure(Call<CdnNPSTextResponseXmlHolder> call, Throwable t) {
                            Timber.e("onFailure - error : " + t.getMessage());
                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                        }
                    });


            // Subscribe Language Topic
            for (LanguageTopic languageTopic : LanguageTopic.values()) {
                if (Language.Companion.fromLocale(Locale.getDefault()) == languageTopic.getLanguage()) {
                    // debugEnabled was set to true earlier in this block, so this path subscribes the
                    // test topic.
                    if (ToneFreeApplication.debugEnabled) {
                        FirebaseMessaging.getInstance().subscribeToTopic(languageTopic.getTestTopic())
                                .addOnCompleteListener(task -> logTestTopicSubscription(languageTopic, task));
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(languageTopic.getTestTopic());
                    }
                    FirebaseMessaging.getInstance().subscribeToTopic(languageTopic.getTopic())
                            .addOnCompleteListener(task -> logTopicSubscription(languageTopic, task));
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(languageTopic.getTopic());
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(languageTopic.getTestTopic());
                }
            }

            // This is posted right after the two requests are queued, without waiting for their
            // responses.
            RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);
        }
    }

    /**
     * Logs whether a test-topic subscription succeeded or failed; logTopicSubscription does the
     * same for the normal topic.
     */
    private static void logTestTopicSubscription(LanguageTopic languageTopic, Task<Void> task) {
        String msg = String.format("%s Subscribed", languageTopic.getTestTopic());
        if (!task.isSuccessful()) {
            msg = String.format("%s Subscribed failed", languageTopic.getTestTopic());
        }
        Timber.d(msg);
    }

    private static void logTopicSubscription(LanguageTopic languageTopic, Task<Void> task) {
        String msg = String.format("%s Subscribed", languageTopic.getTopic());
        if (!task.isSuccessful()) {
            msg = String.format("%s Subscribed failed", languageTopic.getTopic());
        }
        Timber.d(msg);
    }

    /**
     * Handles the firmware version reply: it first posts DESTROY_SPP_DFU_ADAPTER, then stores the
     * payload, which must be a String or the cast throws. A null payload is stored as is and skips
     * the trim.
     */
    private void onExitAppMessage(RxMessage m) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);

        fwVersion = (String) m.payload;

        Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + fwVersion);

        // A cradle version contains a parenthesis; only its first six characters are kept
        if (fwVersion != null && fwVersion.contains("(")) {
            fwVersion = fwVersion.substring(0, 6);
            Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
        }
    }
}
