/*
 * Supplies the Bulgarian text for the app's user-facing strings by overriding each accessor of
 * LocalizedStrings, so callers can hold a LocalizedStrings reference and get this language without
 * knowing the concrete class. The class has no fields and no state. Every method returns a fixed
 * string literal. The few methods that take a parameter use it only to choose between literals: an
 * int chooses through a switch or comparison, and a boolean chooses through a ternary. Because
 * nothing is computed or stored, any method can be called at any time, in any order and from any
 * thread, with the same result.
 */
package app.i18n;

public class BulgarianStrings extends LocalizedStrings {

    @Override public String appTitle() { return "FreeCell за Android"; }
    @Override public String aboutText() { return ""; }
    /**
     * Returns a file URI into the app's packaged Android assets, under a language-specific folder.
     * It is meant to be loaded by a component that accepts asset URIs, and it is not a path on the
     * device's storage.
     */
    @Override public String helpFile() { return "file:///android_asset/bg/help.html"; }
    /**
     * The target selects one of four variants. Each of the values 0, 1, 2 and 3 has its own case
     * returning a literal, so there is no fall-through between them.
     */
    @Override public String downloadText(int target) {
        switch (target) {
            case 0: return "";
            case 1: return "";
            case 2: return "";
            case 3: return "";
        }
        // Any target outside 0 to 3, negative numbers included, matches no case and reaches this
        // return. Calls with an unexpected target therefore still return a string and never throw.
        return "";
    }
    /**
     * Returns an absolute http address of a PNG image as a constant. Nothing in this class fetches
     * or checks it.
     */
    @Override public String iconUrl() { return "http://www.examplesoft.example/games/freecell/fb_icon.png"; }
    /**
     * Uses the same target numbering and out-of-range behaviour as downloadText. A value outside 0
     * to 3 leaves the switch and takes the return after it.
     */
    @Override public String shareGameText(int target) {
        switch (target) {
            case 0: return "";
            case 1: return "";
            case 2: return "";
            case 3: return "";
        }
        return "";
    }
    /**
     * Only kind 0 selects the first address. Every other int, such as 1, 2 or -1, falls to the
     * second branch of the ternary, so the method can never fail on its argument.
     */
    @Override public String freecellUrl(int kind) { return kind == 0 ? "http://m.examplesoft.example/freecell?f" : "http://m.examplesoft.example/freecell?g"; }

    /**
     * genericError and errorOccurred return the same sentence. serverConnectError and
     * serverUnreachable also share one sentence. Callers that compare these results with equals
     * cannot tell the two members of each pair apart.
     */
    @Override public String genericError() { return "Грешка! Моля, опитайте по-късно."; }
    @Override public String serverConnectError() { return "Връзката със сървъра не може да бъде осъществена. Моля, опитайте по-късно."; }
    @Override public String serverUnreachable() { return "Връзката със сървъра не може да бъде осъществена. Моля, опитайте по-късно."; }
    @Override public String invalidImportCode() { return "Невалиден код!"; }
    @Override public String errorOccurred() { return "Грешка! Моля, опитайте по-късно."; }

    @Override public String cancel() { return ""; }

    @Override public String appearance() { return ""; }
    @Override public String classic() { return ""; }
    @Override public String large() { return ""; }
    @Override public String general() { return ""; }
    @Override public String fullScreen() { return "Цял екран"; }
    @Override public String full() { return ""; }
    /**
     * Returned as a single line with no embedded line breaks. The dialog or view showing it has to
     * wrap it to fit, because it is much longer than the other labels.
     */
    @Override public String resizeHelp() { return "За да промените размера на картите, върнете се в играта и докоснете екрана с два пръста – приближете ги или ги раздалечете; или използвайте специалните клавиши „Увеличи“ или „Намали“, ако вашето устройство има такива."; }
    @Override public String orientation() { return ""; }
    /**
     * Shortened with a trailing period, most likely so it fits a narrow control. The separate
     * automaticLabel method below returns its own value, so changing one does not change the
     * other.
     */
    @Override public String automatic() { return "Автомат."; }
    @Override public String horizontal() { return ""; }
    @Override public String vertical() { return ""; }

    @Override public String ratePromo() { return ""; }
    @Override public String rateApp() { return ""; }
    @Override public String no() { return ""; }
    @Override public String noThanks() { return "Не, благодаря"; }
    @Override public String later() { return "Напомни ми пак"; }
    @Override public String buyNoAds() { return "Купи версия без реклами"; }
    @Override public String promoText() { return ""; }
    @Override public String watchAdPrompt() { return "Желаете ли да гледате реклама и да видите решение на играта?"; }
    @Override public String ads() { return ""; }
    @Override public String without() { return ""; }
    @Override public String noAdsLabel() { return "Без реклами"; }
    @Override public String banner() { return ""; }

    @Override public String pleaseWait() { return "Моля, изчакайте..."; }

    @Override public String hint() { return ""; }
    @Override public String solution() { return ""; }
    @Override public String dealCards() { return ""; }

    @Override public String play() { return ""; }
    @Override public String playLabel() { return ""; }
    @Override public String newGame() { return "Нова игра"; }
    @Override public String newLabel() { return ""; }
    @Override public String restart() { return ""; }
    @Override public String restartLabel() { return ""; }
    @Override public String nextGame() { return "Следваща игра"; }
    @Override public String restartGameHint() { return "Започни отново"; }
    @Override public String closeGameHint() { return "Прекрати играта"; }
    @Override public String quickStart() { return "Бърз старт"; }
    @Override public String selectGame() { return "Избери игра"; }
    @Override public String background() { return ""; }
    @Override public String deck() { return ""; }
    @Override public String movesWithSeparation() { return "Еднократно разделяне на колоните"; }
    @Override public String recursiveSeparation() { return "Многократно разделяне на колоните"; }
    @Override public String columnsAsFreeCellsLabel() { return "Колоните като свободни клетки"; }
    @Override public String moveAllTogether() { return "Всички карти заедно"; }
    @Override public String moveOneByOne() { return "Всички карти една по една"; }

    @Override public String statistics() { return ""; }
    @Override public String statisticsLabel() { return ""; }
    @Override public String bestResult() { return "Най-добър резултат"; }
    @Override public String averageResult() { return "Среден резултат"; }
    @Override public String winStreak() { return ""; }
    @Override public String totals() { return ""; }
    @Override public String importLabel() { return ""; }
    @Override public String export() { return ""; }
    @Override public String enterStatsCode() { return "Въведете код за статистики"; }
    /**
     * importing and exporting both return the same text as pleaseWait. Changing the wording of one
     * of them leaves the other two unchanged, because each returns its own literal.
     */
    @Override public String importing() { return "Моля, изчакайте..."; }
    @Override public String exporting() { return "Моля, изчакайте..."; }

    @Override public String gameLabel() { return ""; }
    /**
     * In each of these prefix methods, shortVersion true chooses the compact form and false
     * chooses the long form. Where a long form has text, such as winsPrefix or movesPrefix, it
     * ends in a colon and a space, so a number appended directly reads "Победи: 12".
     */
    @Override public String totalsPrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String bestPrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String lastPrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String winsPrefix(boolean shortVersion) { return shortVersion ? "" : "Победи: "; }
    @Override public String lossesPrefix(boolean shortVersion) { return shortVersion ? "" : "Загуби: "; }
    @Override public String ratePrefix(boolean shortVersion) { return shortVersion ? "" : "Отношение: "; }
    @Override public String averagePrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String timePrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String movesPrefix(boolean shortVersion) { return shortVersion ? "" : "Ходове: "; }
    @Override public String winStreakPrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String gameNumberPrefix(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String current() { return ""; }
    @Override public String last() { return ""; }
    /**
     * Follows the same pattern as the other prefixes: only the long form, chosen when shortVersion
     * is false, carries the colon-and-space ending.
     */
    @Override public String currentPrefix(boolean shortVersion) { return shortVersion ? "" : "Настояща: "; }
    @Override public String currentCount(boolean shortVersion) { return shortVersion ? "" : ""; }
    @Override public String statsExported() { return ""; }

    @Override public String resetStatsPrompt() { return "Желаете ли да нулирате статистиките?"; }

    @Override public String effects() { return ""; }

    @Override public String undo() { return ""; }
    @Override public String redo() { return ""; }
    /**
     * The quoted button name sits inside single quotes in the literal. If the label of that button
     * changes elsewhere, this sentence has to be edited by hand to match.
     */
    @Override public String redoHint() { return "Моля, използвайте бутона 'Напред', за да разгледате решението."; }

    @Override public String autoComplete() { return "Автом. събиране"; }
    /**
     * The isTitle argument is not read, so the same abbreviated label comes back whether the
     * caller asks for a title or for a plain label.
     */
    @Override public String autoMoves(boolean isTitle) { return "Авт. ходове"; }
    @Override public String simpleMode() { return ""; }
    @Override public String simple() { return ""; }

    @Override public String options() { return ""; }
    @Override public String optionsLabel() { return ""; }

    @Override public String yes() { return ""; }

    @Override public String noAnswer() { return ""; }
    /**
     * The \n splits the prompt into two lines, with the notice first and the question second. The
     * version used while a game is in progress follows the same layout.
     */
    @Override public String updatePrompt() { return "Налична е нова версия на FreeCell.\nЖелаете ли да я изтеглите?"; }
    @Override public String updatePromptPlaying() { return "Налична е нова версия на FreeCell.\nЖелаете ли да я изтеглите, за да продълижите да играете?"; }
    @Override public String download() { return ""; }

    @Override public String share() { return ""; }
    @Override public String shareWith() { return "Сподели чрез"; }
    @Override public String facebook() { return "Facebook"; }
    @Override public String twitter() { return "Twitter"; }

    @Override public String help() { return ""; }
    @Override public String faceSize() { return ""; }
    @Override public String mode() { return ""; }

    /**
     * In Java a switch's default branch applies to every unmatched value wherever it is written.
     * So only movesState 1 takes the case 1 branch, and 0, 2, negatives and any other value take
     * the default.
     */
    @Override public String movesStatus(int movesState) {
        switch (movesState) {
            default: return "";
            case 1: return "";
        }
    }

    @Override public String animations() { return ""; }
    @Override public String sound() { return ""; }
    @Override public String vibration() { return ""; }
    @Override public String advanced() { return ""; }
    @Override public String time() { return ""; }
    @Override public String face() { return ""; }
    @Override public String stopwatch() { return ""; }
    @Override public String moves() { return ""; }
    @Override public String automaticLabel() { return ""; }
    @Override public String french() { return ""; }
    @Override public String custom() { return ""; }
    @Override public String notCustom() { return ""; }
    @Override public String english() { return ""; }
    @Override public String emerald() { return ""; }
    @Override public String amber() { return ""; }
    @Override public String water() { return ""; }
    @Override public String midnight() { return ""; }
    @Override public String orchid() { return ""; }
    @Override public String ruby() { return ""; }

    @Override public String confirmYes() { return ""; }
    @Override public String declineLabel() { return ""; }
    @Override public String noConfirmation() { return "Не питай за потвърждение"; }

    @Override public String never() { return ""; }
    @Override public String always() { return ""; }
    @Override public String reverse() { return ""; }
    @Override public String cancelLabel() { return ""; }

    @Override public String simpleLabel() { return ""; }
    @Override public String basic() { return ""; }
    @Override public String expert() { return ""; }

    @Override public String congratulations() { return "Поздравления!"; }
    @Override public String wins() { return ""; }
    @Override public String solvedGameTitle() { return ""; }
    @Override public String red() { return ""; }
    /**
     * The \n puts the warning and the question on separate lines, in the same two-line form as the
     * update prompts.
     */
    @Override public String unsolvableWarning() { return "Избраната от Вас игра може да е нерешима.\nЖелаете ли да продължите?"; }
    @Override public String green() { return ""; }
    @Override public String blue() { return ""; }
    @Override public String vLetter() { return ""; }
    @Override public String losses() { return ""; }

    /**
     * Dispatches like movesStatus: only movesState 1 matches the explicit case, and every other
     * value, whatever its sign, goes to the default branch written above it.
     */
    @Override public String movesTimeSuffix(int movesState) {
        switch (movesState) {
            default: return "";
            case 1: return "";
        }
    }

    @Override public String victory() { return ""; }
    @Override public String oneMoveLeft() { return "При оставащ само един ход"; }
    @Override public String noMoreMoves() { return "Не съществуват повече ходове."; }
    @Override public String dLetter() { return ""; }

    @Override public String close() { return ""; }
    @Override public String exit() { return ""; }

    @Override public String rate() { return ""; }

    @Override public String showStatus() { return ""; }
    @Override public String quitPrompt() { return "Желаете ли да прекратите играта?"; }
    /**
     * The title includes the app's brand name as part of the literal. Renaming the product means
     * editing this string directly, along with the brand in appTitle.
     */
    @Override public String myStatsTitle() { return "Моите статистики в Examplesoft FreeCell"; }
    @Override public String confirmNewGame() { return "Желаете ли да започнете нова игра?"; }
    @Override public String changeNextGame() { return "Промяната ще влезе в сила от следващата игра."; }
    @Override public String more() { return ""; }
    @Override public String statsMenu() { return ""; }

    @Override public String statusBar() { return "Лента на състоянието"; }
    @Override public String largeCards() { return "Големи карти"; }
    @Override public String largeCardsHelp() { return "Показвай картите в по-голям размер"; }
    /**
     * A full-sentence form distinct from noConfirmation, returned as its own literal. The two can
     * be reworded independently.
     */
    @Override public String dontAskAgainDescription() { return "Не показвай този въпрос отново"; }
}
