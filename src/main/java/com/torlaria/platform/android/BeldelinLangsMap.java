/*
 * Turns a language as a game gives it (a code such as "zh_CN", "en-US", "in", or a name such as
 * "English") into the SDK's language code: lower case, Chinese as zh-cn or zh-tw, legacy Java
 * codes renamed as getSystemLang does, other languages reduced to their base code.
 */
package com.torlaria.platform.android;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeldelinLangsMap {
    private static final BeldelinLangsMap instance = new BeldelinLangsMap();
    private final Map<String, String> names = new HashMap<>();

    private BeldelinLangsMap() {
        String[] pairs = {"english", "en", "chinese", "zh-cn", "chinesesimplified", "zh-cn", "zh-hans", "zh-cn",
                "zh-sg", "zh-cn", "zh-tw", "zh-tw", "chinesetraditional", "zh-tw", "zh-hant", "zh-tw", "zh-hk", "zh-tw", "zh-mo", "zh-tw",
                "japanese", "ja", "korean", "ko", "french", "fr", "german", "de", "spanish", "es", "portuguese", "pt",
                "russian", "ru", "thai", "th", "vietnamese", "vi", "indonesian", "id", "in", "id", "iw", "he", "ji", "yi",
                "turkish", "tr", "arabic", "ar", "italian", "it"};
        for (int i = 0; i < pairs.length; i += 2) {
            names.put(pairs[i], pairs[i + 1]);
        }
    }

    public static BeldelinLangsMap getInstance() {
        return instance;
    }

    public String getBeldelinLangCode(String lang) {
        if (lang == null) {
            return "";
        }
        String code = lang.trim().toLowerCase(Locale.ENGLISH).replace('_', '-');
        if (names.containsKey(code)) {
            return names.get(code);
        }
        if (code.startsWith("zh")) {
            String[] parts = code.split("-");
            for (int i = 1; i < parts.length; i++) {
                String mapped = names.get("zh-" + parts[i]);
                if (mapped != null) {
                    return mapped;
                }
            }
            return "zh-cn";
        }
        int dash = code.indexOf('-');
        String base = dash > 0 ? code.substring(0, dash) : code;
        return names.containsKey(base) ? names.get(base) : base;
    }
}
