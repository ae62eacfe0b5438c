package app.i18n;

public class EnglishStrings extends LocalizedStrings
{
	@Override
	public String selectGame()
	{
		return "Select Game";
	}
	
	@Override
	public String movesLabel()
	{
		return "Moves";
	}
	
	@Override
	public String serverUnreachable()
	{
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
		return "An error has occurred. Please try again later.";
	}
	
	@Override
	public String shareWith()
	{
		return "Share with";
	}
	
	@Override
	public String credits()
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
	public String none()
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
		return "Statistics";
	}
	
	@Override
	public String optionsTitle()
	{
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
	public String exportPrompt()
	{
		return "";
	}
	
	@Override
	public String undo()
	{
		return "Undo";
	}
	
	@Override
	public String portrait()
	{
		return "Portrait";
	}
	
	@Override
	public String exporting()
	{
		return "Exporting...";
	}
	
	@Override
	public String update()
	{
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
	public String exitLabel()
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
	public String later()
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
		return "Simple";
	}
	
	@Override
	public String appTitle()
	{
		return "FreeCell for Android";
	}
	
	@Override
	public String purchaseAdsFree()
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
	public String oneMoveWarning()
	{
		return "One possible move warning";
	}
	
	@Override
	public String mode()
	{
		return "Mode";
	}
	
	@Override
	public String streaks()
	{
		return "Streaks";
	}
	
	@Override
	public String nonPersonalized()
	{
		return "Non-personalized";
	}
	
	@Override
	public String theme()
	{
		return "Theme";
	}
	
	@Override
	public String personalized()
	{
		return "Personalized";
	}
	
	@Override
	public String aqua()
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
	public String rubin()
	{
		return "Rubin";
	}
	
	@Override
	public String auto()
	{
		return "Auto";
	}
	
	@Override
	public String timeLabel()
	{
		return "Time";
	}
	
	@Override
	public String autoComplete()
	{
		return "Auto-collect";
	}
	
	@Override
	public String timer()
	{
		return "Timer";
	}
	
	@Override
	public String averageResult()
	{
		return "Average";
	}
	
	@Override
	public String totalsLabel()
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
	public String downloadNow()
	{
		return "Install now";
	}
	
	@Override
	public String shareSubject(int mode)
	{
		if (mode != 1)
			return "";
		return "";
	}
	
	@Override
	public String autoMoves(boolean debug)
	{
		return "Auto-moves";
	}
	
	@Override
	public String back()
	{
		return "Back";
	}
	
	@Override
	public String victory()
	{
		return "Victory";
	}
	
	@Override
	public String remindLater()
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
	public String currentPrefix(boolean debug)
	{
		return !debug ? "Current: " : "";
	}
	
	@Override
	public String simple()
	{
		return "Simple";
	}
	
	@Override
	public String winsLabel()
	{
		return "Wins";
	}
	
	@Override
	public String cancel()
	{
		return "Cancel";
	}
	
	@Override
	public String freecellUrl(int prefix)
	{
		return prefix == 0 ? "http://m.northwind.example/freecell?f" : "http://m.northwind.example/freecell?g";
	}
	
	@Override
	public String gameNumberPrefix(boolean debug)
	{
		return !debug ? "Game: #" : "#";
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
	public String lossesPrefix(boolean debug)
	{
		return !debug ? "Losses: " : "";
	}
	
	@Override
	public String red()
	{
		return "Red";
	}
	
	@Override
	public String helpFile()
	{
		return "file:///android_asset/en/help.html";
	}
	
	@Override
	public String export()
	{
		return "Export";
	}
	
	@Override
	public String shareFooter(int mode)
	{
		if (mode != 1)
			return "";
		return "";
	}
	
	@Override
	public String movesPrefix(boolean debug)
	{
		return !debug ? "Moves: " : "";
	}
	
	@Override
	public String basic()
	{
		return "Basic";
	}
	
	@Override
	public String helpTitle()
	{
		return "";
	}
	
	@Override
	public String facebook()
	{
		return "Facebook";
	}
	
	@Override
	public String ratePrefix(boolean debug)
	{
		return !debug ? "Rate: " : "";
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
	public String timePrefix(boolean debug)
	{
		return !debug ? "Time: " : "";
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
	public String winsPrefix(boolean debug)
	{
		return !debug ? "Wins: " : "";
	}
	
	@Override
	public String currentLabel()
	{
		return "Current";
	}
	
	@Override
	public String moveModeHint()
	{
		return "";
	}
	
	@Override
	public String importLabel()
	{
		return "Import";
	}
	
	@Override
	public String bestPrefix(boolean debug)
	{
		return !debug ? "" : "";
	}
	
	@Override
	public String deal()
	{
		return "Deal";
	}
	
	@Override
	public String zoomInfo()
	{
		return "To adjust the size of the cards, go back to the game, touch the screen with two fingers and pinch them together or spread them apart; or use the dedicated Zoom-in/Zoom-out keys, if present on your device.";
	}
	
	@Override
	public String cancelLabel()
	{
		return "Cancel";
	}
	
	@Override
	public String lastPrefix(boolean debug)
	{
		return !debug ? "" : "";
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
	public String totalsPrefix(boolean debug)
	{
		return !debug ? "" : "";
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
		return "Play";
	}
	
	@Override
	public String averagePrefix(boolean debug)
	{
		return !debug ? "" : "";
	}
	
	@Override
	public String classic()
	{
		return "Classic";
	}
	
	@Override
	public String reviewSolutionHint()
	{
		return "Please use the Redo button to review the solution.";
	}
	
	@Override
	public String newGame()
	{
		return "New Game";
	}
	
	@Override
	public String winStreakPrefix(boolean debug)
	{
		return !debug ? "" : "";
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
	public String countPrefix(boolean debug)
	{
		return !debug ? "" : "";
	}
	
	@Override
	public String english()
	{
		return "English";
	}
	
	@Override
	public String singleStageSplitting()
	{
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
	public String columnsAsFreeCells()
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
	public String multiStageSplitting()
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
		return "The game you have selected may not be solvable.\nWould you like to continue?";
	}
	
	@Override
	public String quit()
	{
		return "Quit";
	}
	
	@Override
	public String effects()
	{
		return "Effects";
	}
	
	@Override
	public String nextGameEffect()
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
	public String confirmation()
	{
		return "";
	}
	
	@Override
	public String reset()
	{
		return "Reset";
	}
	
	@Override
	public String landscape()
	{
		return "Landscape";
	}
	
	@Override
	public String confirmReset()
	{
		return "Would you like to reset the statistics?";
	}
	
	@Override
	public String resetLabel()
	{
		return "Reset";
	}
	
	@Override
	public String lastResult()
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
	public String myStatsText()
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
	public String facebookIconUrl()
	{
		return "http://www.northwind.example/games/freecell/fb_icon.png";
	}
}
