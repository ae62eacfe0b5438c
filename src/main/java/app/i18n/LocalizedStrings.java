package app.i18n;

/**
 * Abstract base class for localized strings.
 */
public abstract class LocalizedStrings {
    /** Get the strings for a language tag; English when no other language matches. */
    public static LocalizedStrings forLanguage(String tag)
    {
        // Matching is by case-sensitive prefix, so "en-US" and "en" both give English, and "es-MX"
        // gives Spanish. A null tag throws NullPointerException here.
        if (tag.startsWith("en")) {
            return new EnglishStrings();
        }
        else if (tag.startsWith("es")) {
            return new SpanishStrings();
        }
        else if (tag.startsWith("bg")) {
            // A tag such as "bg-BG" lands here; the order of checks does not matter because the
            // three prefixes cannot overlap.
            return new BulgarianStrings();
        }
        else {
            // Any tag that starts with none of the three prefixes falls back to English, for
            // example "fr-FR" or an upper-case "ES".
            return new EnglishStrings();
        }
    }

    public abstract String selectGame();
    public abstract String moves();
    public abstract String serverConnectError();
    public abstract String share();
    public abstract String never();
    public abstract String genericError();
    public abstract String shareWith();
    public abstract String noAdsLabel();
    public abstract String pleaseWait();
    public abstract String solution();
    public abstract String without();
    public abstract String serverUnreachable();
    public abstract String statistics();
    public abstract String options();
    public abstract String errorOccurred();
    public abstract String twitter();
    public abstract String orientation();
    public abstract String statsExported();
    public abstract String undo();
    public abstract String vertical();
    public abstract String exporting();
    public abstract String yes();
    public abstract String quickStart();
    public abstract String enterStatsCode();
    public abstract String no();
    public abstract String rate();
    public abstract String invalidImportCode();
    public abstract String declineLabel();
    public abstract String showStatus();
    public abstract String importing();
    public abstract String confirmYes();
    public abstract String simple();
    public abstract String appTitle();
    public abstract String buyNoAds();
    public abstract String sound();
    public abstract String updatePrompt();
    public abstract String banner();
    public abstract String statisticsLabel();
    public abstract String updatePromptPlaying();
    public abstract String fullScreen();
    public abstract String statsMenu();
    public abstract String oneMoveLeft();
    public abstract String mode();
    public abstract String winStreak();
    public abstract String notCustom();
    public abstract String background();
    public abstract String custom();
    public abstract String water();
    public abstract String advanced();
    public abstract String emerald();
    public abstract String ads();
    public abstract String amber();
    public abstract String always();
    public abstract String midnight();
    public abstract String animations();
    public abstract String orchid();
    public abstract String appearance();
    public abstract String ruby();
    public abstract String automatic();
    public abstract String time();
    public abstract String autoComplete();
    public abstract String stopwatch();
    public abstract String averageResult();
    public abstract String totals();
    public abstract String blue();
    public abstract String vibration();
    public abstract String download();
    /**
     * In the Spanish text, mode 1 gives two lines with two markers (moves and time), and any other
     * mode, including 0 or negative values, gives only the moves line.
     */
    public abstract String movesStatus(int mode);
    /**
     * True selects a short heading form, e.g. "Automovim." in Spanish, and false selects the full
     * word.
     */
    public abstract String autoMoves(boolean isTitle);
    public abstract String reverse();
    public abstract String victory();
    public abstract String later();
    /** Text shared after solving a game; the variant depends on the share target. */
    public abstract String shareGameText(int target);
    /**
     * For these prefix methods the Spanish title form is often an empty string, so a caller can
     * append a value without a label.
     */
    public abstract String currentPrefix(boolean isTitle);
    public abstract String simpleLabel();
    public abstract String wins();
    public abstract String cancel();
    /**
     * Only target 0 gets the first URL; every other value, negative ones included, gets the
     * second.
     */
    public abstract String freecellUrl(int target);
    public abstract String gameNumberPrefix(boolean isTitle);
    public abstract String green();
    public abstract String vLetter();
    public abstract String exit();
    /**
     * Uses the same target numbering as shareGameText. Target 2 mixes a <br/> and an anchor, and
     * targets 3 and default put a newline after the leading marker.
     */
    public abstract String downloadText(int target);
    public abstract String lossesPrefix(boolean isTitle);
    public abstract String red();
    /** URL of the localized help page */
    public abstract String helpFile();
    public abstract String export();
    /**
     * The Spanish suffix starts with a space and a parenthesis so it can follow other text
     * directly. Mode 1 adds the time marker.
     */
    public abstract String movesTimeSuffix(int mode);
    public abstract String movesPrefix(boolean isTitle);
    public abstract String basic();
    /**
     * Spanish builds this from concatenated lines joined by \n, with a marker on the version line.
     */
    public abstract String aboutText();
    public abstract String facebook();
    public abstract String ratePrefix(boolean isTitle);
    public abstract String bestResult();
    public abstract String moveOneByOne();
    public abstract String help();
    public abstract String timePrefix(boolean isTitle);
    public abstract String full();
    public abstract String moveAllTogether();
    public abstract String hint();
    public abstract String winsPrefix(boolean isTitle);
    public abstract String current();
    public abstract String promoText();
    public abstract String importLabel();
    public abstract String averagePrefix(boolean isTitle);
    public abstract String dealCards();
    public abstract String resizeHelp();
    public abstract String cancelLabel();
    public abstract String bestPrefix(boolean isTitle);
    public abstract String deck();
    public abstract String noMoreMoves();
    public abstract String more();
    public abstract String currentCount(boolean isTitle);
    public abstract String automaticLabel();
    public abstract String watchAdPrompt();
    public abstract String play();
    public abstract String lastPrefix(boolean isTitle);
    public abstract String classic();
    public abstract String redoHint();
    public abstract String newGame();
    public abstract String winStreakPrefix(boolean isTitle);
    public abstract String simpleMode();
    public abstract String congratulations();
    public abstract String newLabel();
    public abstract String totalsPrefix(boolean isTitle);
    public abstract String english();
    public abstract String movesWithSeparation();
    public abstract String nextGame();
    public abstract String face();
    public abstract String columnsAsFreeCellsLabel();
    public abstract String noAnswer();
    public abstract String french();
    public abstract String recursiveSeparation();
    public abstract String optionsLabel();
    public abstract String large();
    public abstract String confirmNewGame();
    public abstract String playLabel();
    public abstract String faceSize();
    public abstract String unsolvableWarning();
    public abstract String close();
    public abstract String effects();
    public abstract String changeNextGame();
    public abstract String rateApp();
    public abstract String expert();
    public abstract String noConfirmation();
    public abstract String noThanks();
    public abstract String gameLabel();
    public abstract String quitPrompt();
    public abstract String redo();
    public abstract String general();
    public abstract String ratePromo();
    public abstract String restart();
    public abstract String horizontal();
    public abstract String resetStatsPrompt();
    /**
     * Several labels share text with a twin method in Spanish, such as restart and restartLabel or
     * cancel and cancelLabel. Changing one does not change the other.
     */
    public abstract String restartLabel();
    public abstract String last();
    public abstract String myStatsTitle();
    public abstract String closeGameHint();
    public abstract String losses();
    public abstract String solvedGameTitle();
    public abstract String restartGameHint();
    public abstract String dLetter();
    /**
     * Returns an absolute web URL to an image rather than display text.
     */
    public abstract String iconUrl();
    public abstract String statusBar();
    public abstract String largeCards();
    public abstract String largeCardsHelp();
    public abstract String dontAskAgainDescription();
}
