package app.i18n;

public class SpanishStrings extends LocalizedStrings {
    @Override
    public String selectGame() {
        return "Seleccione juego";
    }

    @Override
    public String moves() {
        return "Movimientos";
    }

    @Override
    public String serverConnectError() {
        return "No es posible conectarse al servidor. Inténtelo de nuevo más tarde.";
    }

    @Override
    public String share() {
        return "Compartir";
    }

    @Override
    public String never() {
        return "Nunca";
    }

    @Override
    public String genericError() {
        return "Ha ocurrido un error. Inténtelo de nuevo más tarde.";
    }

    @Override
    public String shareWith() {
        return "Compartir con";
    }

    @Override
    public String noAdsLabel() {
        return "Sin publicidad";
    }

    @Override
    public String pleaseWait() {
        return "Por favor, espere...";
    }

    @Override
    public String solution() {
        return "Solución";
    }

    @Override
    public String without() {
        return "Sin";
    }

    @Override
    public String serverUnreachable() {
        return "No es posible conectarse al servidor. Inténtelo de nuevo más tarde.";
    }

    @Override
    public String statistics() {
        return "Estadísticas";
    }

    @Override
    public String options() {
        return "Opciones";
    }

    @Override
    public String errorOccurred() {
        return "Ha ocurrido un error. Inténtelo de nuevo más tarde.";
    }

    @Override
    public String twitter() {
        return "Twitter";
    }

    @Override
    public String orientation() {
        return "Orientación";
    }

    @Override
    public String statsExported() {
        return "Sus estadísticas se han exportado con éxito. Para importar datos use el código \u0001";
    }

    @Override
    public String undo() {
        return "Deshacer";
    }

    @Override
    public String vertical() {
        return "Vertical";
    }

    @Override
    public String exporting() {
        return "Exportando...";
    }

    @Override
    public String yes() {
        return "Si";
    }

    @Override
    public String quickStart() {
        return "Inicio rápido";
    }

    @Override
    public String enterStatsCode() {
        return "Ingrese su código de estadísticas";
    }

    @Override
    public String no() {
        return "No";
    }

    @Override
    public String rate() {
        return "Tasa";
    }

    @Override
    public String invalidImportCode() {
        return "¡Código de importación inválido!";
    }

    @Override
    public String declineLabel() {
        return "No";
    }

    @Override
    public String showStatus() {
        return "Mostrar Estado";
    }

    @Override
    public String importing() {
        return "Importando...";
    }

    @Override
    public String confirmYes() {
        return "Si";
    }

    @Override
    public String simple() {
        return "Simples";
    }

    @Override
    public String appTitle() {
        return "FreeCell para Android";
    }

    @Override
    public String buyNoAds() {
        return "Compra la versión sin publicidad";
    }

    @Override
    public String sound() {
        return "Sonido";
    }

    @Override
    public String updatePrompt() {
        return "Nueva versión de FreeCell está disponible.\n¿Quiere actualizar?";
    }

    @Override
    public String banner() {
        return "Banderola";
    }

    @Override
    public String statisticsLabel() {
        return "Estadísticas";
    }

    @Override
    public String updatePromptPlaying() {
        return "Nueva versión de FreeCell está disponible.\n¿Quiere actualizar para seguir jugando?";
    }

    @Override
    public String fullScreen() {
        return "Pantalla completa";
    }

    @Override
    public String statsMenu() {
        return "Estadísticas";
    }

    @Override
    public String oneMoveLeft() {
        return "Cuando queda sólo un movimiento";
    }

    @Override
    public String mode() {
        return "Modo";
    }

    @Override
    public String winStreak() {
        return "Serie ganadora";
    }

    @Override
    public String notCustom() {
        return "No personalizado";
    }

    @Override
    public String background() {
        return "Fondo";
    }

    @Override
    public String custom() {
        return "Personalizado";
    }

    @Override
    public String water() {
        return "Agua";
    }

    @Override
    public String advanced() {
        return "Avanzado";
    }

    @Override
    public String emerald() {
        return "Esmeralda";
    }

    @Override
    public String ads() {
        return "Publicidad";
    }

    @Override
    public String amber() {
        return "Ámbar";
    }

    @Override
    public String always() {
        return "Siempre";
    }

    @Override
    public String midnight() {
        return "Medianoche";
    }

    @Override
    public String animations() {
        return "Animaciones";
    }

    @Override
    public String orchid() {
        return "Orquídea";
    }

    @Override
    public String appearance() {
        return "Apariencia";
    }

    @Override
    public String ruby() {
        return "Rubí";
    }

    @Override
    public String automatic() {
        return "Automática";
    }

    @Override
    public String time() {
        return "Tiempo";
    }

    @Override
    public String autoComplete() {
        return "Auto-completar";
    }

    @Override
    public String stopwatch() {
        return "Cronómetro";
    }

    @Override
    public String averageResult() {
        return "Resultado promedio";
    }

    @Override
    public String totals() {
        return "Totales";
    }

    @Override
    public String blue() {
        return "Azul";
    }

    @Override
    public String vibration() {
        return "Vibración";
    }

    @Override
    public String download() {
        return "Descargar";
    }

    @Override
    public String movesStatus(int mode) {
        switch (mode) {
            case 1:
                return "Movimientos: \u0001\nTiempo: \u0002";
            default:
                return "Movimientos: \u0001";
        }
    }

    @Override
    public String autoMoves(boolean isTitle) {
        return isTitle ? "Automovim." : "Automovimientos";
    }

    @Override
    public String reverse() {
        return "Reverso";
    }

    @Override
    public String victory() {
        return "Victoria";
    }

    @Override
    public String later() {
        return "Más tarde";
    }

    @Override
    public String shareGameText(int target) {
        switch (target) {
            case 0:
                return "Acabo de resolver el juego n.º \u0002 de Cardhouse FreeCell\u0001. Descárgalo en tu teléfono o tableta.";
            case 1:
                return "Acabo de resolver el juego nº \u0002 de #CardhouseFreeCell\u0001. Descárgalo en tu teléfono o tableta de http://m.cardhouse.example/freecell?t";
            case 2:
                return
                        "<p>Acabo de resolver el juego n.º" +
                        " \u0002 de Cardhouse FreeCell\u0001." +
                        " Descárgalo en tu teléfono o tableta de" +
                        " <a href='http://m.cardhouse.example/freecell?e'>m.cardhouse.example/freecell</a>" +
                        "</p>";
            case 3:
                return "Acabo de resolver el juego n.º \u0002 de Cardhouse FreeCell\u0001. Descárgalo en tu teléfono o tableta.";
            default:
                return "Acabo de resolver el juego n.º \u0002 de Cardhouse FreeCell\u0001. Descárgalo en tu teléfono o tableta de http://m.cardhouse.example/freecell";
        }
    }

    @Override
    public String currentPrefix(boolean isTitle) {
        return isTitle ? "" : "Actual: ";
    }

    @Override
    public String simpleLabel() {
        return "Simple";
    }

    @Override
    public String wins() {
        return "Victorias";
    }

    @Override
    public String cancel() {
        return "Cancelar";
    }

    @Override
    public String freecellUrl(int target) {
        return target == 0
                ? "http://m.cardhouse.example/freecell?f"
                : "http://m.cardhouse.example/freecell?g";
    }

    @Override
    public String gameNumberPrefix(boolean isTitle) {
        return isTitle ? "nº" : "Juego n.º ";
    }

    @Override
    public String green() {
        return "Verde";
    }

    @Override
    public String vLetter() {
        return "V";
    }

    @Override
    public String exit() {
        return "Salir";
    }

    @Override
    public String downloadText(int target) {
        switch (target) {
            case 0:
                return "\u0001 Descarga Cardhouse FreeCell en tu teléfono o tableta.";
            case 1:
                return "#CardhouseFreeCell(http://m.cardhouse.example/freecell?t) \u0001";
            case 2:
                return "\u0001<br/>Descarga Cardhouse FreeCell en tu teléfono o tableta de <a href='http://m.cardhouse.example/freecell'>m.cardhouse.example/freecell</a>";
            case 3:
                return "\u0001\nDescarga Cardhouse FreeCell en tu teléfono o tableta.";
            default:
                return "\u0001\nDescarga Cardhouse FreeCell en tu teléfono o tableta de http://m.cardhouse.example/freecell";
        }
    }

    @Override
    public String lossesPrefix(boolean isTitle) {
        return isTitle ? "" : "Derrotas: ";
    }

    @Override
    public String red() {
        return "Rojo";
    }

    @Override
    public String helpFile() {
        return "file:///android_asset/es/help.html";
    }

    @Override
    public String export() {
        return "Exportar";
    }

    @Override
    public String movesTimeSuffix(int mode) {
        switch (mode) {
            case 1:
                return " (Movimientos: \u0001, Tiempo: \u0002)";
            default:
                return " (Movimientos: \u0001)";
        }
    }

    @Override
    public String movesPrefix(boolean isTitle) {
        return isTitle ? "" : "Movimientos: ";
    }

    @Override
    public String basic() {
        return "Básico";
    }

    @Override
    public String aboutText() {
        return
                "FreeCell" +
                "\nversión \u0001" +
                "\n© 2004-2019 Cardhouse, LLC" +
                "\nTodos los derechos reservados." +
                "\nhttp://www.cardhouse.example";
    }

    @Override
    public String facebook() {
        return "Facebook";
    }

    @Override
    public String ratePrefix(boolean isTitle) {
        return isTitle ? "" : "Tasa: ";
    }

    @Override
    public String bestResult() {
        return "Mejor resultado";
    }

    @Override
    public String moveOneByOne() {
        return "Mover las cartas una por una";
    }

    @Override
    public String help() {
        return "Ayuda";
    }

    @Override
    public String timePrefix(boolean isTitle) {
        return isTitle ? "" : "Tiempo: ";
    }

    @Override
    public String full() {
        return "Completo";
    }

    @Override
    public String moveAllTogether() {
        return "Mover todas las cartas juntas";
    }

    @Override
    public String hint() {
        return "Pista";
    }

    @Override
    public String winsPrefix(boolean isTitle) {
        return isTitle ? "" : "Victorias: ";
    }

    @Override
    public String current() {
        return "Actual";
    }

    @Override
    public String promoText() {
        return "¡Descarga \u0001 y\njuega \u0002 una\nsemana sin publicidad!";
    }

    @Override
    public String importLabel() {
        return "Importar";
    }

    @Override
    public String averagePrefix(boolean isTitle) {
        return isTitle ? "Promedio(\u0003)" : "Resultado promedio (\u0003)";
    }

    @Override
    public String dealCards() {
        return "Reparto cartas";
    }

    @Override
    public String resizeHelp() {
        return "Para ajustar el tamaño de las cartas vuelva al juego, toque la pantalla con dos dedos y júntelos o sepárelos o utilice las teclas Acercar/Disminuir, si están presente en su dispositivo.";
    }

    @Override
    public String cancelLabel() {
        return "Cancelar";
    }

    @Override
    public String bestPrefix(boolean isTitle) {
        return isTitle ? "Mejor(\u0002)" : "Mejor resultado(\u0002)";
    }

    @Override
    public String deck() {
        return "Baraja";
    }

    @Override
    public String noMoreMoves() {
        return "No se pueden hacer mas movimientos.";
    }

    @Override
    public String more() {
        return "Más";
    }

    @Override
    public String currentCount(boolean isTitle) {
        return isTitle ? "Actual(\u0001)" : "Actual (\u0001)";
    }

    @Override
    public String automaticLabel() {
        return "Automático";
    }

    @Override
    public String watchAdPrompt() {
        return "¿Le gustaría ver anuncio y obtener la solución de este juego?";
    }

    @Override
    public String play() {
        return "Jugar";
    }

    @Override
    public String lastPrefix(boolean isTitle) {
        return isTitle ? "Último(\u0001)" : "Último (\u0001)";
    }

    @Override
    public String classic() {
        return "Clásico";
    }

    @Override
    public String redoHint() {
        return "Por favor, utilice el botón 'Rehacer' para revisar la solución.";
    }

    @Override
    public String newGame() {
        return "Nuevo juego";
    }

    @Override
    public String winStreakPrefix(boolean isTitle) {
        return isTitle ? "Serie ganadora(\u0005)" : "Serie ganadora (\u0005)";
    }

    @Override
    public String simpleMode() {
        return "Simple";
    }

    @Override
    public String congratulations() {
        return "¡Felicidades!";
    }

    @Override
    public String newLabel() {
        return "Nuevo";
    }

    @Override
    public String totalsPrefix(boolean isTitle) {
        return isTitle ? "Totales(\u0004)" : "Totales (\u0004)";
    }

    @Override
    public String english() {
        return "Inglés";
    }

    @Override
    public String movesWithSeparation() {
        return "Movimientos con una separacion";
    }

    @Override
    public String nextGame() {
        return "Juego siguiente";
    }

    @Override
    public String face() {
        return "Cara";
    }

    @Override
    public String columnsAsFreeCellsLabel() {
        return "Utilizar columnas como casillas libres";
    }

    @Override
    public String noAnswer() {
        return "No";
    }

    @Override
    public String french() {
        return "Francés";
    }

    @Override
    public String recursiveSeparation() {
        return "Movim. con separaciones recursivos";
    }

    @Override
    public String optionsLabel() {
        return "Opciones";
    }

    @Override
    public String large() {
        return "Grande";
    }

    @Override
    public String confirmNewGame() {
        return "¿Quiere iniciar nuevo juego?";
    }

    @Override
    public String playLabel() {
        return "Jugar";
    }

    @Override
    public String faceSize() {
        return "Tamaño de Cara";
    }

    @Override
    public String unsolvableWarning() {
        return "El juego seleccionado podría no tener solución.\n" +
                "¿Quiere continuar?";
    }

    @Override
    public String close() {
        return "Cerrar";
    }

    @Override
    public String effects() {
        return "Efectos";
    }

    @Override
    public String changeNextGame() {
        return "Este cambio tendrá efecto al inicio del próximo juego.";
    }

    @Override
    public String rateApp() {
        return "Puntuar \u0001";
    }

    @Override
    public String expert() {
        return "Experto";
    }

    @Override
    public String noConfirmation() {
        return "No pedir confirmación";
    }

    @Override
    public String noThanks() {
        return "No, gracias";
    }

    @Override
    public String gameLabel() {
        return "Juego";
    }

    @Override
    public String quitPrompt() {
        return "¿Quiere salir de este juego?";
    }

    @Override
    public String redo() {
        return "Rehacer";
    }

    @Override
    public String general() {
        return "General";
    }

    @Override
    public String ratePromo() {
        return
                "Puntúe esta versión de\n\u0001 y juegue sin" +
                "\npublicidad una semana.";
    }

    @Override
    public String restart() {
        return "Reiniciar";
    }

    @Override
    public String horizontal() {
        return "Horizontal";
    }

    @Override
    public String resetStatsPrompt() {
        return "¿Le gustaría reiniciar las estadísticas?";
    }

    @Override
    public String restartLabel() {
        return "Reiniciar";
    }

    @Override
    public String last() {
        return "Último";
    }

    @Override
    public String myStatsTitle() {
        return "Mis estadísticas de Cardhouse FreeCell";
    }

    @Override
    public String closeGameHint() {
        return "Cierre este juego";
    }

    @Override
    public String losses() {
        return "Derrotas";
    }

    @Override
    public String solvedGameTitle() {
        return "Un juego resuelto de Cardhouse FreeCell";
    }

    @Override
    public String restartGameHint() {
        return "Reinicie este juego";
    }

    @Override
    public String dLetter() {
        return "D";
    }

    @Override
    public String iconUrl() {
        return "http://www.cardhouse.example/games/freecell/fb_icon.png";
    }

    @Override
    public String statusBar() {
        return "Barra de estado";
    }

    @Override
    public String largeCards() {
        return "Cartas grandes";
    }

    @Override
    public String largeCardsHelp() {
        return "Mostrar las cartas en tamaño grande";
    }

    @Override
    public String dontAskAgainDescription() {
        return "No volver a mostrar esta pregunta";
    }
}
