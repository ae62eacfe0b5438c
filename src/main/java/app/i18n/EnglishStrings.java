/*
 * Supplies English user-interface text by overriding LocalizedStrings; each method returns a
 * literal, and a few choose between literals by their argument. Methods taking isTitle give a
 * labeled form for body text and a shorter form for titles, and methods taking an int switch on
 * it. Several methods return the same text under different names, and each copy has to be edited
 * on its own.
 */
package app.i18n;

/**
 * Has no fields, so a single instance returns the same text to every caller.
 */
public class EnglishStrings extends LocalizedStrings
{
	@Override
	public String selectGame()
	{
		return "Select Game";
	}
	
	@Override
	public String moves()
	{
		return "Moves";
	}
	
	@Override
	public String serverUnreachable()
	{
		// Same message as serverConnectError; the two are separate literals, so changing one does
		// not change the other.
		return "Cannot connect to server. Please try again later.";
	}
	
	@Override
	public String share()
	{
		return "Share";
	}
	
	@Override
	public String never()
	{
		return "Never";
	}
	
	@Override
	public String errorOccurred()
	{
		// Identical to the text of genericError and likewise kept as a separate literal.
		return "An error has occurred. Please try again later.";
	}
	
	@Override
	public String shareWith()
	{
		return "Share with";
	}
	
	@Override
	public String noAdsLabel()
	{
		return "";
	}
	
	@Override
	public String pleaseWait()
	{
		return "Please wait...";
	}
	
	@Override
	public String solution()
	{
		return "Solution";
	}
	
	@Override
	public String without()
	{
		return "None";
	}
	
	@Override
	public String serverConnectError()
	{
		return "Cannot connect to server. Please try again later.";
	}
	
	@Override
	public String statistics()
	{
		// Same text as statisticsLabel.
		return "Statistics";
	}
	
	@Override
	public String options()
	{
		// Same text as optionsLabel.
		return "Options";
	}
	
	@Override
	public String genericError()
	{
		return "An error has occurred. Please try again later.";
	}
	
	@Override
	public String twitter()
	{
		return "Twitter";
	}
	
	@Override
	public String orientation()
	{
		return "Orientation";
	}
	
	@Override
	public String statsExported()
	{
		return "";
	}
	
	@Override
	public String undo()
	{
		return "Undo";
	}
	
	@Override
	public String vertical()
	{
		// Vertical maps to Portrait and horizontal maps to Landscape, the usual screen-orientation
		// terms.
		return "Portrait";
	}
	
	@Override
	public String exporting()
	{
		return "Exporting...";
	}
	
	@Override
	public String yes()
	{
		// The affirmative answer here reads Update and no() reads Exit; the plain Yes label comes
		// from confirmYes.
		return "Update";
	}
	
	@Override
	public String quickStart()
	{
		return "Quick Start";
	}
	
	@Override
	public String enterStatsCode()
	{
		return "Enter your statistics import code";
	}
	
	@Override
	public String no()
	{
		return "Exit";
	}
	
	@Override
	public String rate()
	{
		return "Rate";
	}
	
	@Override
	public String invalidImportCode() 
	{
		return "Invalid import code!";
	}
	
	@Override
	public String declineLabel()
	{
		return "Later";
	}
	
	@Override
	public String showStatus()
	{
		return "Show Status";
	}
	
	@Override
	public String importing()
	{
		return "Importing...";
	}
	
	@Override
	public String confirmYes()
	{
		return "Yes";
	}
	
	@Override
	public String simpleMode()
	{
		// simple, simpleMode and simpleLabel all return the same word, so a wording change has to
		// be made in all three.
		return "Simple";
	}
	
	@Override
	public String appTitle()
	{
		return "FreeCell for Android";
	}
	
	@Override
	public String buyNoAds()
	{
		return "Purchase ads-free version";
	}
	
	@Override
	public String sound()
	{
		return "Sound";
	}
	
	@Override
	public String updatePrompt()
	{
		// The embedded newline puts the statement and the question on separate lines when the text
		// is shown with line breaks.
		return "A new version of FreeCell is available.\nWould you like to update?";
	}
	
	@Override
	public String banner()
	{
		return "Banner";
	}
	
	@Override
	public String statisticsLabel()
	{
		return "Statistics";
	}
	
	@Override
	public String updatePromptPlaying()
	{
		// Has the same first line as updatePrompt, but its second line asks the player to update
		// rather than asking a question.
		return "A new version of FreeCell is available.\nPlease update to continue playing.";
	}
	
	@Override
	public String fullScreen()
	{
		return "Full-screen";
	}
	
	@Override
	public String statsMenu()
	{
		return "Stats";
	}
	
	@Override
	public String oneMoveLeft()
	{
		return "One possible move warning";
	}
	
	@Override
	public String mode()
	{
		return "Mode";
	}
	
	@Override
	public String winStreak()
	{
		return "Streaks";
	}
	
	@Override
	public String notCustom()
	{
		return "Non-personalized";
	}
	
	@Override
	public String background()
	{
		return "Theme";
	}
	
	@Override
	public String custom()
	{
		return "Personalized";
	}
	
	@Override
	public String water()
	{
		return "Aqua";
	}
	
	@Override
	public String advanced()
	{
		return "Advanced";
	}
	
	@Override
	public String emerald()
	{
		return "Emerald";
	}
	
	@Override
	public String ads()
	{
		return "Advertisement";
	}
	
	@Override
	public String amber()
	{
		return "Amber";
	}
	
	@Override
	public String always()
	{
		return "Always";
	}
	
	@Override
	public String midnight()
	{
		return "Midnight";
	}
	
	@Override
	public String animations()
	{
		return "Animations";
	}
	
	@Override
	public String orchid()
	{
		return "Orchid";
	}
	
	@Override
	public String appearance()
	{
		return "Appearance";
	}
	
	@Override
	public String ruby()
	{
		return "Rubin";
	}
	
	@Override
	public String automatic()
	{
		// Same text as automaticLabel.
		return "Auto";
	}
	
	@Override
	public String time()
	{
		return "Time";
	}
	
	@Override
	public String autoComplete()
	{
		return "Auto-collect";
	}
	
	@Override
	public String stopwatch()
	{
		return "Timer";
	}
	
	@Override
	public String averageResult()
	{
		return "Average";
	}
	
	@Override
	public String totals()
	{
		return "Totals";
	}
	
	@Override
	public String blue()
	{
		return "Blue";
	}
	
	@Override
	public String vibration()
	{
		return "Vibrate";
	}
	
	@Override
	public String download()
	{
		return "Install now";
	}
	
	@Override
	public String movesStatus(int mode)
	{
		if (mode != 1)
			return "";
		return "";
	}
	
	@Override
	public String autoMoves(boolean isTitle)
	{
		// The isTitle flag is ignored; both forms get the same label.
		return "Auto-moves";
	}
	
	@Override
	public String reverse()
	{
		return "Back";
	}
	
	@Override
	public String victory()
	{
		return "Victory";
	}
	
	@Override
	public String later()
	{
		return "Remind me later";
	}
	
	@Override
	public String shareGameText(int mode)
	{
		switch (mode)
		{
			case 0:
				return "";
				
			case 1:
				return "";
				
			case 2:
				return "";
				
			case 3:
				return "";
		}
		
		return "";
	}
	
	@Override
	public String currentPrefix(boolean isTitle)
	{
		// The body form ends in a colon and a space so that a value can be appended directly, as
		// in Current: 3; the title form adds no prefix text.
		return !isTitle ? "Current: " : "";
	}
	
	@Override
	public String simple()
	{
		return "Simple";
	}
	
	@Override
	public String wins()
	{
		return "Wins";
	}
	
	@Override
	public String cancel()
	{
		// Same text as cancelLabel.
		return "Cancel";
	}
	
	@Override
	public String freecellUrl(int target)
	{
		// Only a target of 0 selects the first link; every other value, including negative ones,
		// selects the second.
		return target == 0 ? "http://m.northwind.example/freecell?f" : "http://m.northwind.example/freecell?g";
	}
	
	@Override
	public String gameNumberPrefix(boolean isTitle)
	{
		// Unlike the other prefixes, the title form still carries the # sign, so game 123 reads
		// #123 in a title and Game: #123 elsewhere.
		return !isTitle ? "Game: #" : "#";
	}
	
	@Override
	public String green()
	{
		return "Green";
	}
	
	@Override
	public String solvedGameTitle()
	{
		return "";
	}
	
	@Override
	public String exit()
	{
		// Same word as no(); close() uses Quit instead.
		return "Exit";
	}
	
	@Override
	public String downloadText(int mode)
	{
		switch (mode)
		{
			case 0:
				return "";
				
			case 1:
				return "";
				
			case 2:
				return "";
				
			case 3:
				return "";
		}
		
		return "";
	}
	
	@Override
	public String lossesPrefix(boolean isTitle)
	{
		// Follows the same pattern as currentPrefix, for example Losses: 4 in body text.
		return !isTitle ? "Losses: " : "";
	}
	
	@Override
	public String red()
	{
		return "Red";
	}
	
	@Override
	public String helpFile()
	{
		// Points at a help page packaged in the app's English asset folder, reached through the
		// file scheme that Android uses for bundled assets.
		return "file:///android_asset/en/help.html";
	}
	
	@Override
	public String export()
	{
		return "Export";
	}
	
	@Override
	public String movesTimeSuffix(int mode)
	{
		if (mode != 1)
			return "";
		return "";
	}
	
	@Override
	public String movesPrefix(boolean isTitle)
	{
		return !isTitle ? "Moves: " : "";
	}
	
	@Override
	public String basic()
	{
		return "Basic";
	}
	
	@Override
	public String noAnswer()
	{
		return "";
	}
	
	@Override
	public String facebook()
	{
		return "Facebook";
	}
	
	@Override
	public String ratePrefix(boolean isTitle)
	{
		return !isTitle ? "Rate: " : "";
	}
	
	@Override
	public String bestResult()
	{
		return "Best";
	}
	
	@Override
	public String moveOneByOne()
	{
		return "Move individual cards";
	}
	
	@Override
	public String help()
	{
		return "Help";
	}
	
	@Override
	public String timePrefix(boolean isTitle)
	{
		// Follows the same pattern as the other prefixes, so a formatted time such as 1:05
		// appended to it reads Time: 1:05.
		return !isTitle ? "Time: " : "";
	}
	
	@Override
	public String full()
	{
		return "Complete";
	}
	
	@Override
	public String moveAllTogether()
	{
		return "Move all cards together";
	}
	
	@Override
	public String hint()
	{
		return "Hint";
	}
	
	@Override
	public String winsPrefix(boolean isTitle)
	{
		return !isTitle ? "Wins: " : "";
	}
	
	@Override
	public String current()
	{
		return "Current";
	}
	
	@Override
	public String dLetter()
	{
		return "";
	}
	
	@Override
	public String importLabel()
	{
		return "Import";
	}
	
	@Override
	public String bestPrefix(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String dealCards()
	{
		return "Deal";
	}
	
	@Override
	public String resizeHelp()
	{
		// Describes two ways to resize the cards: a two-finger pinch on the game screen, and
		// dedicated zoom keys on devices that have them.
		return "To adjust the size of the cards, go back to the game, touch the screen with two fingers and pinch them together or spread them apart; or use the dedicated Zoom-in/Zoom-out keys, if present on your device.";
	}
	
	@Override
	public String cancelLabel()
	{
		return "Cancel";
	}
	
	@Override
	public String lastPrefix(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String deck()
	{
		return "Deck";
	}
	
	@Override
	public String noMoreMoves()
	{
		return "No further moves can be made.";
	}
	
	@Override
	public String more()
	{
		return "More";
	}
	
	@Override
	public String totalsPrefix(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String automaticLabel()
	{
		return "Auto";
	}
	
	@Override
	public String watchAdPrompt()
	{
		return "Would you like to watch an Ad and see a solution of this game?";
	}
	
	@Override
	public String play()
	{
		// Same text as playLabel.
		return "Play";
	}
	
	@Override
	public String averagePrefix(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String classic()
	{
		return "Classic";
	}
	
	@Override
	public String redoHint()
	{
		return "Please use the Redo button to review the solution.";
	}
	
	@Override
	public String newGame()
	{
		return "New Game";
	}
	
	@Override
	public String winStreakPrefix(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String simpleLabel()
	{
		return "Simple";
	}
	
	@Override
	public String congratulations()
	{
		return "Congratulations!";
	}
	
	@Override
	public String newLabel()
	{
		return "New";
	}
	
	@Override
	public String currentCount(boolean isTitle)
	{
		return !isTitle ? "" : "";
	}
	
	@Override
	public String english()
	{
		return "English";
	}
	
	@Override
	public String movesWithSeparation()
	{
		// Together with recursiveSeparation it forms a pair of labels that differ only in
		// single-stage versus multi-stage wording.
		return "Single-stage splitting";
	}
	
	@Override
	public String nextGame()
	{
		return "Next Game";
	}
	
	@Override
	public String face()
	{
		return "Face";
	}
	
	@Override
	public String columnsAsFreeCellsLabel()
	{
		return "Use columns as free cells";
	}
	
	@Override
	public String aboutText()
	{
		return "";
	}
	
	@Override
	public String french()
	{
		return "French";
	}
	
	@Override
	public String recursiveSeparation()
	{
		return "Multi-stage splitting";
	}
	
	@Override
	public String optionsLabel()
	{
		return "Options";
	}
	
	@Override
	public String large()
	{
		return "Large";
	}
	
	@Override
	public String confirmNewGame()
	{
		return "Would you like to start a new game?";
	}
	
	@Override
	public String playLabel()
	{
		return "Play";
	}
	
	@Override
	public String faceSize()
	{
		return "Face Size";
	}
	
	@Override
	public String unsolvableWarning()
	{
		// The newline separates the warning from the question asking whether to continue.
		return "The game you have selected may not be solvable.\nWould you like to continue?";
	}
	
	@Override
	public String close()
	{
		// Reads Quit, while exit() and no() both read Exit.
		return "Quit";
	}
	
	@Override
	public String effects()
	{
		return "Effects";
	}
	
	@Override
	public String changeNextGame()
	{
		return "This change will take effect at the beginning of the next game.";
	}
	
	@Override
	public String promoText()
	{
		return "";
	}
	
	@Override
	public String expert()
	{
		return "Expert";
	}
	
	@Override
	public String noConfirmation()
	{
		return "Do not ask for confirmation";
	}
	
	@Override
	public String noThanks()
	{
		return "No, thanks";
	}
	
	@Override
	public String gameLabel()
	{
		return "Game";
	}
	
	@Override
	public String quitPrompt()
	{
		return "Would you like to quit this game?";
	}
	
	@Override
	public String redo()
	{
		return "Redo";
	}
	
	@Override
	public String general()
	{
		return "General";
	}
	
	@Override
	public String ratePromo()
	{
		return "";
	}
	
	@Override
	public String restart()
	{
		// Same text as restartLabel.
		return "Reset";
	}
	
	@Override
	public String horizontal()
	{
		return "Landscape";
	}
	
	@Override
	public String resetStatsPrompt()
	{
		return "Would you like to reset the statistics?";
	}
	
	@Override
	public String restartLabel()
	{
		return "Reset";
	}
	
	@Override
	public String last()
	{
		return "Last";
	}
	
	@Override
	public String myStatsTitle()
	{
		return "My Northwind FreeCell Statistics";
	}
	
	@Override
	public String closeGameHint()
	{
		return "Quit This Game";
	}
	
	@Override
	public String losses()
	{
		return "Losses";
	}
	
	@Override
	public String vLetter()
	{
		return "";
	}
	
	@Override
	public String restartGameHint()
	{
		return "Restart This Game";
	}
	
	@Override
	public String rateApp()
	{
		return "";
	}
	
	@Override
	public String iconUrl()
	{
		// Unlike helpFile, this is a remote http link rather than a bundled asset, so anything
		// that loads it needs network access.
		return "http://www.northwind.example/games/freecell/fb_icon.png";
	}
	
	@Override
	public String statusBar()
	{
		return "Status Bar";
	}
	
	@Override
	public String largeCards()
	{
		return "Large Cards";
	}
	
	@Override
	public String largeCardsHelp()
	{
		return "Show the cards in a larger size";
	}
	
	@Override
	public String dontAskAgainDescription()
	{
		// Wording for a checkbox-style option; noConfirmation holds a similar but separate text.
		return "Do not show this question again";
	}
}
