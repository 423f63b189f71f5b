package bridano;

final class LocaleStrings {
    private static String[] strings = null;
    private static String language = "ar";
    private static StringTable langTable = new StringTable();

    /**
     * Loads language strings from file.
     * @param languageCode Code of language to load
     */
    public static void loadLanguage(String languageCode) {
        if (strings == null) {
            // Slots are filled with the placeholder only on first load; a later, shorter language
            // file leaves the previous language's strings in the remaining slots.
            strings = new String[521];
            for (int i = 0; i <= 520; i++) {
                strings[i] = "UNDEFINED_STRING";
            }
        }

        language = languageCode;
        FileReader reader = new FileReader();
        String[] line = new String[1];

        // Load main language strings
        reader.open(AppPaths.basePath() + languageCode + ".txt");
        int i = 0;
        // At most 521 lines are kept; further lines are ignored.
        while (reader.readLine(line) && i <= 520) {
            String currentLine = line[0];
            // A literal backslash-n in the file becomes a real line break.
            strings[i++] = currentLine.indexOf("\\n") != -1 ? 
                StringUtils.replace(currentLine, "\\n", "\n") : currentLine;
        }
        reader.close();

        // Load language table
        reader.open(AppPaths.basePath() + "lang.txt");
        while (reader.readLine(line)) {
            String entry = line[0];
            int tabIndex = entry.indexOf("\t");
            if (tabIndex != -1) {
                // Entries are key TAB value, trimmed; the table is never cleared, so reloads add
                // to or overwrite earlier entries.
                String key = entry.substring(0, tabIndex).trim();
                String value = entry.substring(tabIndex + 1).trim();
                if (key.length() > 0 && value.length() > 0) {
                    langTable.put(key, value);
                }
            }
        }
        reader.close();
    }

    /**
     * Gets localized string by its index.
     * @param index String index from language file
     * @return Localized string or "UNDEFINED_STRING" if not found
     */
    public static String get(int index) {
        if (strings == null) {
            loadLanguage(language);
        }
        // Out-of-range indexes return the placeholder instead of throwing.
        return index >= 0 && index <= 520 ? strings[index] : "UNDEFINED_STRING";
    }

    /**
     * Gets language string table.
     * @return StringTable containing language mappings
     */
    public static StringTable getLangTable() {
        if (langTable.size() == 0) {
            loadLanguage(language);
        }
        return langTable;
    }
}
