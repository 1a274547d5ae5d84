package com.calnodor.android.Utils;

import java.util.ArrayList;
import java.util.List;

public class StringManipulator {

    /**
     * Language codes as their names, joined for reading: "English, French". Unknown codes are
     * shown as they are.
     */
    public static String convertToNiceString(List<String> codes) {
        final StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            if (builder.length() > 0) builder.append(", ");
            final String name = AppConfig.languageMap.get(code);
            builder.append(name != null ? name : code);
        }
        return builder.toString();
    }

    /**
     * The codes of the first list that the second one also holds, in the first list's order.
     */
    public static List<String> intersecateLanguages(List<String> first, List<String> second) {
        final List<String> common = new ArrayList<>();
        for (String code : first)
            if (second.contains(code)) common.add(code);
        return common;
    }
}
