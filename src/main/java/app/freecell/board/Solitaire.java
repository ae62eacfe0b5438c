/*
 * Runs one game of FreeCell-style solitaire on sixteen piles and keeps win and loss statistics
 * across games. Piles 0-3 take single cards, 4-7 are built up by suit from the ace, and 8-15 are
 * dealt from the deck and take descending runs of alternating variant. A move takes two calls:
 * selectColumn lifts cards into the shared pending stack and fills hints through getMovesFrom,
 * then moveTo puts them on a destination found in hints, or shrinks or ends the selection. Each
 * completed move goes into history, and cursor marks the last applied entry for undo, redo and the
 * back-and-forth check in moveTo. phase decides which calls take effect, and mode decides how
 * large a group may move and how getDestinationMoves breaks it into steps. save and load write and
 * read the same fields in the same order, and load branches on a format version.
 */
package app.freecell.board;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Solitaire
{
    /**
     * Values of phase. ST_INIT is 0, the field's default, so the constructor's reset counts no
     * lost game. moveTo sets ST_SEMI_WIN and ST_MUST_WIN from the number of moves left. load sets
     * ST_QUESTIONABLE, and updateState later recounts the moves.
     */
    public final static int ST_INIT = 0;
    public final static int ST_ACTIVE = 1;
    public final static int ST_CARD_SELECTED = 2;
    public final static int ST_WON = 3;
    public final static int ST_MUST_WIN = 4;
    public final static int ST_SEMI_WIN = 5;
    public final static int ST_QUESTIONABLE = 6;

    /**
     * Pile index bounds: 0..CELL-1 take single cards, CELL..HOME-1 are the four foundations,
     * HOME..HOME*2-1 are the eight tableau piles.
     */
    public final static int HOME = 8;
    public final static int CELL = 4;

    /**
     * Slots of the stats array. ST_STATISTICS_WINSTREAK is signed: positive for consecutive wins,
     * negative for consecutive losses. Each TOTAL/GAMES pair is a sum and the number of games in
     * it. A minimum of 0 means none has been recorded yet.
     */
    public final static int ST_STATISTICS_WON = 0;
    public final static int ST_STATISTICS_LOST = 1;
    public final static int ST_STATISTICS_MAXWINSTREAK = 2;
    public final static int ST_STATISTICS_MAXLOSESTREAK = 3;
    public final static int ST_STATISTICS_WINSTREAK = 4;
    public final static int ST_STATISTICS_MONEY = 5;
    public final static int ST_STATISTICS_MINTURNS = 6;
    public final static int ST_STATISTICS_MINSCORE = 7;
    public final static int ST_STATISTICS_TURNS_TOTAL = 8;
    public final static int ST_STATISTICS_TURNS_GAMES = 9;
    public final static int ST_STATISTICS_SCORE_TOTAL = 10;
    public final static int ST_STATISTICS_SCORE_GAMES = 11;
    public final static int ST_STATISTICS_SIZE = 12;

    /**
     * Values of mode; they change how estimateMoves rates empty cells and piles and whether
     * getDestinationMoves gives one move or several steps.
     */
    private final static int CLASSIC_FREECELL_MODE = 0;
    private final static int RELAXED_FREECELL_MODE = 1;
    private final static int EXTENDED_FREECELL_MODE = 2;

    private int phase;
    /**
     * Turn counter, advanced only by nextCounter; a won game records it as its turn count.
     */
    private int counter;
    private int score;
    /**
     * Pile the pending cards were lifted from; meaningful while phase is ST_CARD_SELECTED.
     */
    private int source;
    /**
     * Index of the last applied entry in history, -1 when none; entries after it form the redo
     * tail.
     */
    private int cursor;
    /**
     * Set when statistics were read in the old int layout; while set, a win skips the minimum and
     * total turn and score figures. reset clears it.
     */
    private boolean changed;
    private final Board board = new Board();
    private final Deck deck = new Deck();
    private int mode = RELAXED_FREECELL_MODE;
    /**
     * Cards lifted from source, in pop order: index 0 was the top of the pile and peek() is the
     * deepest card, the one a Move's count names.
     */
    private final IntStack pending = new IntStack(1, 13);
    /**
     * Moves for the current selection; every getMovesFrom call refills it and moveTo searches it,
     * so any move count done through getMovesFrom overwrites it.
     */
    private final MoveStack hints = new MoveStack(15);
    /**
     * Output buffer of findSequence, cleared by each call, so a returned sequence lasts only until
     * the next call.
     */
    private final MoveStack tempMoves = new MoveStack(10);
    private final MoveStack destinationHints = new MoveStack(30);
    private final MoveStack poolHints = new MoveStack(10);
    /**
     * Moves in the order played; count holds the deepest moved card, not a number of cards.
     */
    private final Vector<Move> history = new Vector<>();

    private long[] stats = new long[ST_STATISTICS_SIZE];

    /**
     * When false, a win leaves the turn statistics alone; the score statistics still change.
     */
    private boolean recording = true;
    /**
     * While set, neither the win statistics in moveTo nor the loss statistics in reset change;
     * newGame with next set clears it.
     */
    private boolean frozen = false;

    /**
     * Starts in ST_INIT with the four kings that reset places; nothing is dealt until newGame.
     */
    public Solitaire()
    {
        reset();
    }

    /**
     * Breaks moving the stack cards from source to destination into single steps, each Move naming
     * the deepest card of its group. It may park on empty cells and on empty tableau piles that
     * are not source or destination and not flagged in activeTargets (indexed from HOME). If the
     * group fits freeCells + freePiles + 1, one move results. Otherwise groups of freeCells + 1
     * cards go to spare piles, the rest goes to destination, and the parked groups follow in
     * reverse order.
     */
    private MoveStack findSequence(IntStack cards, int source, int destination, boolean[] activeTargets)
    {
        MoveStack seq = tempMoves;
        seq.clear();

        int freeCells = 0;
        for (int i = 0; i < CELL; i++)
        {
            if (board.getPile(i).size() == 0)
            {
                freeCells++;
            }
        }

        int freePiles = 0;
        int firstSpare = HOME;
        for (int i = HOME; i < HOME * 2; i++)
        {
            if (board.getPile(i).size() == 0 && destination != i && i != source && !activeTargets[i - HOME])
            {
                freePiles++;
            }
        }

        // Example: 2 empty cells, 2 spare piles, 7 cards: cap is 5 < 7, so the first 3 cards (up
        // to getValue(2)) park on a spare pile, rem falls to 4 and cap to 4. Then 4 cards go to
        // destination and the 3 parked ones follow, three moves in all.
        int cap = freeCells + freePiles + 1;
        if (cap >= cards.size())
        {
            seq.push(new Move(source, destination, cards.peek()));
            return seq;
        }

        Move m = new Move(0, 0, 0);
        int rem = cards.size();
        int pos = -1;

        // With no empty cell, one spare pile serves as a cell instead; firstSpare moves past it so
        // parking starts at the next candidate.
        if (freeCells == 0 && freePiles > 1)
        {
            freeCells++;
            freePiles--;
            for (int i = HOME; i < HOME * 2; i++)
            {
                if (board.getPile(i).size() == 0 && destination != i && i != source && !activeTargets[i - HOME])
                {
                    firstSpare = i + 1;
                    break;
                }
            }
        }

        while (freePiles > 0 && rem > cap)
        {
            int part = freeCells + 1;
            // pos walks cards from index 0, the card nearest the top of the source pile, so each
            // parked group ends at getValue(pos).
            pos += Math.min(part, rem);
            
            m.source = source;
            m.count = cards.getValue(pos);
            for (int i = firstSpare; i < HOME * 2; i++)
            {
                if (board.getPile(i).size() == 0 && destination != i && i != source && !activeTargets[i - HOME])
                {
                    m.destination = i;
                    firstSpare = i + 1;
                    break;
                }
            }
            seq.push(m);
            freePiles--;
            rem -= Math.min(part, rem);
            cap = freeCells + freePiles + 1;
        }

        m.source = source;
        m.destination = destination;
        m.count = cards.peek();
        seq.push(m);
        // Walks the parked moves backwards from the one before the final move, so the group parked
        // last, deepest in the run, goes onto destination first.
        Move prev = new Move(0, 0, 0);
        for (int i = seq.size() - 2; i >= 0; i--)
        {
            seq.get(i, prev);
            m.source = prev.destination;
            m.destination = destination;
            m.count = prev.count;
            seq.push(m);
        }

        return seq;
    }

    /**
     * Deals count cards from the deck's next-card sequence onto pile idx.
     */
    private void pushRandom(int idx, int count)
    {
        IntStack pile = board.getPile(idx);
        for (int i = 0; i < count; i++)
        {
            pile.push(deck.nextCardIndex());
        }
    }

    /**
     * Records move after the cursor. If a redo entry follows and equals move, that entry and the
     * rest of the redo tail are kept; a different move cuts the tail first. A new Move is stored,
     * and the cursor always advances by one.
     */
    private void appendHistory(Move move)
    {
        if (cursor < history.size() - 1)
        {
            Move saved = history.elementAt(cursor + 1);
            if (saved.source != move.source || saved.destination != move.destination || saved.count != move.count)
            {
                history.setSize(cursor + 1);
                history.addElement(new Move(move.source, move.destination, move.count));
            }
        }
        else
        {
            history.addElement(new Move(move.source, move.destination, move.count));
        }
        cursor++;
    }

    /**
     * With reverse set, tests whether card a may lie on card b in a tableau pile: different
     * variant and b one rank higher, e.g. a 7 on an 8 of another variant. Without it, tests
     * whether a goes onto foundation top b: same suit, a one rank higher.
     */
    private boolean canStack(int a, int b, boolean reverse)
    {
        Card c1 = deck.getCard(a);
        Card c2 = deck.getCard(b);
        if (reverse)
        {
            if (c1.variant != c2.variant && c1.rank + 1 == c2.rank)
            {
                return true;
            }
        }
        else
        {
            if (c1.suit == c2.suit && c1.rank - 1 == c2.rank)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many cards may move as one group onto pile dest, from empty cells and empty
     * tableau piles other than dest. Example: 2 empty cells and 1 empty pile give 4 in classic
     * mode and (2+1)*(1+1) = 6 in relaxed mode.
     */
    private int estimateMoves(int dest)
    {
        int freeCells = 0;
        int freePiles = 0;
        int spareCells = 0;

        // Empty free cells
        for (int i = 0; i < CELL; i++)
        {
            if (board.getPile(i).size() == 0)
                freeCells++;
        }

        // Empty piles other than the destination
        for (int i = HOME; i < HOME * 2; i++)
        {
            if (board.getPile(i).size() == 0)
                if (dest != i)
                    freePiles++;
        }

        switch (mode)
        {
            case CLASSIC_FREECELL_MODE:
                spareCells = freeCells + freePiles + 1;
                break;
            case RELAXED_FREECELL_MODE:
                // With no empty cell but two or more empty piles, one pile counts as a cell: 0
                // cells and 2 piles give 2*2 = 4 instead of 1*3 = 3.
                if (freeCells == 0 && freePiles > 1)
                {
                    freeCells++;
                    freePiles--;
                }
                spareCells = (freeCells + 1) * (freePiles + 1);
                break;
            case EXTENDED_FREECELL_MODE:
                // Fixed values for some cell and pile counts; every other count uses the relaxed
                // formula.
                if (freeCells == 1 && freePiles == 2)
                    spareCells = 8;
                else if (freeCells == 1 && freePiles == 3)
                    spareCells = 14;
                else if (freeCells == 2 && freePiles == 2)
                    spareCells = 12;
                else if (freeCells == 3 && freePiles == 2)
                    spareCells = 16;
                else if (freeCells == 0 && freePiles == 3)
                    spareCells = 8;
                else
                {
                    if (freeCells == 0 && freePiles > 1)
                    {
                        freeCells++;
                        freePiles--;
                    }
                    spareCells = (freeCells + 1) * (freePiles + 1);
                }
                break;
        }
        return spareCells;
    }

    /**
     * Returns how many cards below the top continue a descending alternating run, one fewer than
     * the run's length. An empty or one-card pile gives 0; a pile ending 9, 8, 7 of alternating
     * variants gives 2.
     */
    public int runLength(int index)
    {
        return countSequence(index, board.getPile(index).size() - 1, true);
    }

    /**
     * Counts cards that extend a run from pos, not counting pos itself. With reverse set it walks
     * down while each lower card can take the one above it; otherwise it walks up while each card
     * can lie on the one below. A pos out of range gives 0.
     */
    public int countSequence(int index, int pos, boolean reverse)
    {
        int len = 0;
        IntStack pile = board.getPile(index);

        if (pos < 0 || pos >= pile.size())
            return len;

        if (reverse)
        {
            int last = pile.getValue(pos);
            while (--pos != -1)
            {
                int act = pile.getValue(pos);
                if (canStack(last, act, true))
                {
                    len++;
                    last = act;
                }
                else
                {
                    break;
                }
            }
            return len;
        }
        
        int last = pile.getValue(pos);
        while (++pos != pile.size())
        {
            int act = pile.getValue(pos);
            if (canStack(act, last, true))
            {
                len++;
                last = act;
            }
            else
            {
                break;
            }
        }
        return len;
    }


    /**
     * Returns the shared hints stack itself, which the next getMovesFrom call overwrites.
     */
    public MoveStack getHints()
    {
        return hints;
    }

    /**
     * Lifts cards from pile index into pending and sets ST_CARD_SELECTED with source = index. On
     * replay (move set) it takes cards down to the deepest card named by the history entry at the
     * cursor, so the cursor must index a valid entry. Otherwise it grows the selection one card at
     * a time along a run and stops at the first group getMovesFrom finds a move for, leaving hints
     * filled for that group.
     */
    public void selectColumn(int index, boolean move)
    {
        // Selection allowed in the following states only
        switch (phase)
        {
            case ST_ACTIVE:
            case ST_CARD_SELECTED:
            case ST_MUST_WIN:
                break;
            default:
                return;
        }

        IntStack pile = board.getPile(index);
        // An empty pile with cards still pending passes, so the loop below finds nothing and the
        // pending cards go back.
        if (pile.size() == 0 && pending.size() == 0)
            return;

        // Selection currently allowed only from
        // the previously selected column
        if (phase == ST_CARD_SELECTED)
        {
            // Selecting the same pile again widens the current selection; any other pile is
            // ignored until moveTo ends it.
            if (index != source)
                return;
        }

        if (move)
        {
            // Replay of a move, take number of
            // cards defined in the history
            Move last = history.elementAt(cursor);
            int i = -1;
            
            // i starts at -1, so at least one card is taken; the loop stops right after pushing
            // the card equal to last.count.
            while (i != last.count)
            {
                i = pile.pop();
                pending.push(i);
            }
            // Remove old exhausted hints
            hints.clear();
        }
        else
        {
            boolean semi = false;
            // Each pass checks the group made of pending plus the current top card, because
            // getMovesFrom counts pending.size() cards above that card; the card is lifted either
            // way.
            while (pile.size() > 0 && semi == false && pile.size() > 0)
            {
                // Stops when the next card cannot carry the deepest lifted card, so only a proper
                // run is ever selected.
                if (pending.size() > 0 && !canStack(pending.peek(), pile.peek(), true))
                    break;
                // If something can be moved while follow the sequence
                if (getMovesFrom(index).size() > 0)
                    semi = true;
                pending.push(pile.pop());
            }
            // If no movement are possible at all,
            // return the selection
            if (semi == false)
            {
                while (pending.size() > 0)
                {
                    pile.push(pending.pop());
                }
                // In ST_MUST_WIN getMovesFrom offers nothing, so a selection there always ends
                // here and the phase returns to ST_ACTIVE.
                phase = ST_ACTIVE;
                return;
            }
        }
        source = index;
        phase = ST_CARD_SELECTED;
    }

    /**
     * Reads every slot into a temporary array first, so a stream that ends early throws before
     * stats changes. Unlike readStats it takes no version and always reads longs.
     */
    public void loadStats(DataInputStream in) throws IOException
    {
        long[] stats = new long[this.stats.length];
        for (int i = 0; i < stats.length; i++)
        {
            stats[i] = in.readLong();
        }
        System.arraycopy(stats, 0, this.stats, 0, this.stats.length);
    }

    /**
     * Reads fields in the order save wrote them. A saved ST_INIT or ST_WON loads as ST_INIT
     * without a board. Any other phase loads board, deck and history and sets ST_QUESTIONABLE, so
     * updateState must run before play to recount the moves left. Below version 6 there is no
     * recording flag, counter or score and statistics are ints. Below version 9 a finished game
     * stores nothing after its statistics.
     */
    public void load(DataInputStream in, int version) throws IOException
    {
        int state = in.readInt();
        if (state == ST_INIT || state == ST_WON)
        {
            // No game in progress: only statistics, counters and deck were saved
            readStats(in, version);
            if (version >= 9)
            {
                counter = in.readInt();
                score = in.readInt();
                deck.readFrom(in);
            }
            phase = ST_INIT;
            return;
        }

        board.readFrom(in);
        deck.readFrom(in);

        if (version >= 6)
        {
            recording = in.readBoolean();
            counter = in.readInt();
            score = in.readInt();
        }

        readStats(in, version);

        // Restored as saved, so undo and redo resume at the same entry.
        cursor = in.readInt();
        int sz = in.readInt();
        for (int i = 0; i < sz; i++)
        {
            Move move = new Move(0, 0, 0);
            move.readFrom(in);
            history.addElement(move);
        }
        phase = ST_QUESTIONABLE;
    }

    /**
     * Writes every slot as a long, the layout loadStats reads back.
     */
    public void saveStats(DataOutputStream out) throws IOException
    {
        for (int i = 0; i < stats.length; i++)
        {
            out.writeLong(stats[i]);
        }
    }

    public void setRecording(boolean state)
    {
        recording = state;
    }

    /**
     * Starts a new deal. With next false the phase becomes ST_INIT first, so reset records no
     * loss. With next true an unfinished game counts as lost unless frozen, the counter restarts
     * and freezing ends. Cards are dealt round-robin onto piles 8..15, so 8..11 get 7 cards and
     * 12..15 get 6.
     */
    public void newGame(boolean next, int parameter)
    {
        if (next == false)
            phase = ST_INIT;
        reset();
        // Removes the kings reset put on the foundations.
        board.clear();

        if (next)
            counter = 0;
        phase = ST_ACTIVE;

        deck.shuffle(next, parameter);

        for (int i = 0; i < 52; i++)
        {
            pushRandom((i % 8) + HOME, 1);
        }

        if (next)
            frozen = false;
    }

    public Board getBoard()
    {
        return board;
    }

    /**
     * Version 6 and above store every slot as a long. Older data holds only the first six slots as
     * ints and leaves the rest as they were. It also sets changed, so the next win skips the
     * minimum and total figures.
     */
    public void readStats(DataInputStream in, int version) throws IOException
    {
        if (version >= 6)
        {
            for (int i = 0; i < stats.length; i++)
                stats[i] = in.readLong();
            return;
        }

        // Older formats stored the first six values as ints
        for (int i = 0; i < 6; i++)
            stats[i] = in.readInt();

        changed = true;
    }

    /**
     * Writes phase first so load can choose the layout. A finished or unstarted game stores only
     * statistics, counter, score and deck; any other phase also stores board, recording flag,
     * cursor and history. This is always the layout load reads for version 9 and above.
     */
    public void save(DataOutputStream out) throws IOException
    {
        out.writeInt(phase);

        if (phase == ST_INIT || phase == ST_WON)
        {
            writeStats(out);
            out.writeInt(counter);
            out.writeInt(score);
            deck.writeTo(out);
            return;
        }

        board.writeTo(out);
        deck.writeTo(out);

        out.writeBoolean(recording);
        out.writeInt(counter);
        out.writeInt(score);

        writeStats(out);

        out.writeInt(cursor);
        int sz = history.size();
        out.writeInt(sz);
        for (int i = 0; i < sz; i++)
        {
            history.elementAt(i).writeTo(out);
        }
    }

    /**
     * Asks the deck whether number is a valid seed; the board is not touched.
     */
    public boolean isSolvable(int number)
    {
        return deck.isValidSeed(number);
    }

    /**
     * Collects up to 10 suggested moves in poolHints, only in ST_ACTIVE. For each tableau pile,
     * then each cell, it calls selectColumn again and again; each call widens the selection to the
     * next group with moves, and the moves are sorted by the kind of target pile. If no preferred
     * move turns up, the first other move is returned alone.
     */
    public MoveStack getAutoMoves()
    {
        poolHints.clear();
        if (phase != ST_ACTIVE)
            return poolHints;

        Move myMove = new Move(0, 0, 0);
        MoveStack unsecureMoves = new MoveStack(10);
        int lastSource = -1;
        int lastType = -1;

        // Piles 8..15 first, then the free cells 0..3
        for (int i = HOME; i < HOME * 2 + CELL; i++)
        {
            // i runs 8..19; 16..19 map to cells 0..3, so tableau piles come first.
            int fromIndex = i;
            if (fromIndex >= HOME * 2)
            {
                fromIndex -= HOME * 2;
            }

            while (true)
            {
                // After the first pass phase is ST_CARD_SELECTED, so this widens the same
                // selection; once nothing more moves it returns every card and sets ST_ACTIVE,
                // ending the loop.
                selectColumn(fromIndex, false);
                if (phase == ST_ACTIVE)
                {
                    // Nothing (more) can be taken from this pile
                    break;
                }

                MoveStack fromMoves = getHints();
                for (int k = 0; k < fromMoves.size(); k++)
                {
                    fromMoves.get(k, myMove);
                    IntStack target = board.getPile(myMove.destination);
                    int type = target.getKind();

                    // Moves onto non-empty type 2 piles or onto type 1 piles are preferred
                    if ((type == 2 && target.size() > 0) || type == 1)
                    {
                        // Skip repeated type 1 moves from the same source
                        if (lastSource != fromIndex || lastType != 1 || type != 1)
                        {
                            // Only the first kind-1 move in a row from one source is kept; later
                            // ones are skipped until the source or kind changes.
                            poolHints.push(myMove);

                            lastSource = fromIndex;
                            lastType = type;
                        }
                    }
                    else if (unsecureMoves.size() < 10)
                    {
                        // Kept as a fallback only
                        unsecureMoves.push(myMove);
                    }

                    // The early return skips the selectColumn call that would give the cards back,
                    // so they are pushed back here.
                    if (poolHints.size() == 10)
                    {
                        // Give the selection back, as selectColumn does once nothing more moves
                        IntStack pile = board.getPile(fromIndex);
                        while (pending.size() > 0)
                        {
                            pile.push(pending.pop());
                        }
                        phase = ST_ACTIVE;
                        return poolHints;
                    }
                }
            }
        }
        // Fallback: only one of the other moves is offered.
        if (poolHints.size() == 0 && unsecureMoves.size() > 0)
        {
            unsecureMoves.get(0, myMove);
            poolHints.push(myMove);
        }
        return poolHints;
    }

    /**
     * Builds the steps that carry the selection from source to destination, only in
     * ST_CARD_SELECTED with cards pending. Afterwards pending is cut to the cards of the first
     * step, with the rest back on source. hints are recomputed for that smaller group, which
     * moveTo searches. The result may be the tempMoves buffer, which the next findSequence call
     * overwrites.
     */
    public MoveStack getDestinationMoves(int destination)
    {
        MoveStack moves = destinationHints;
        moves.clear();
        if (phase != ST_CARD_SELECTED)
            return moves;
        if (pending.size() == 0)
            return moves;

        // An empty source means the whole pile was lifted; moving it to an empty pile is one step.
        if (board.getPile(source).size() == 0 && board.getPile(destination).size() == 0)
        {
            moves.push(new Move(source, destination, pending.peek()));
        }
        else if (mode == CLASSIC_FREECELL_MODE)
        {
            // Classic mode never splits: the whole group is one move.
            moves.push(new Move(source, destination, pending.peek()));
        }
        else
        {
            if (mode == RELAXED_FREECELL_MODE)
            {
                boolean[] activeTargets = new boolean[HOME];
                // No pile is flagged, so any empty pile other than source and destination may take
                // parked cards.
                moves = findSequence(pending, source, destination, activeTargets);

                Move last = new Move(0, 0, 0);
                moves.get(0, last);

                IntStack pile = board.getPile(source);
                // Returns cards from the deep end of pending until its deepest card is the one the
                // first step names, so pending holds just what that step moves.
                while (last.count != pending.peek())
                {
                    pile.push(pending.pop());
                }
            }
            else
            {
                // Extended mode may park twice: a first part goes to one spare pile, and an
                // optional second part to another. The rest goes to destination, then the parked
                // parts follow. Each part is itself split by findSequence.
                boolean[] activePiles = new boolean[HOME];
                Move last = new Move(0, 0, 0);
                IntStack sequence = new IntStack(1, 13);
                
                int freeCells = 0;
                for (int i = 0; i < CELL; i++)
                {
                    if (board.getPile(i).size() == 0)
                        freeCells++;
                }
                int freePiles = 0;
                int spareTarget = HOME;
                for (int i = HOME; i < HOME * 2; i++)
                {
                    if (board.getPile(i).size() == 0 && destination != i && i != source)
                    {
                        freePiles++;
                    }
                }
                
                if (freeCells == 0 && freePiles > 1)
                {
                    freeCells++;
                    freePiles--;
                    for (int i = HOME; i < HOME * 2; i++)
                    {
                        if (board.getPile(i).size() == 0 && destination != i && i != source)
                        {
                            spareTarget = i + 1;
                            break;
                        }
                    }
                }
                
                // Example: 1 empty cell, 2 spare piles, 8 cards: cap is 2*3 = 6 < 8, so startCap =
                // 2*2 = 4 cards park first. With one pile left, 2*2 = 4 is not below the remaining
                // 4, so those go straight to destination and the parked 4 follow.
                int cap = (freeCells + 1) * (freePiles + 1);
                if (cap >= pending.size())
                {
                    moves = findSequence(pending, source, destination, activePiles);
                }
                else
                {
                    int freePile = destination;
                    for (int i = spareTarget; i < HOME * 2; i++)
                    {
                        if (board.getPile(i).size() == 0 && destination != i && i != source)
                        {
                            freePile = i;
                            spareTarget = i + 1;
                            break;
                        }
                    }
                    // The first part is what the cells and the other spare piles can carry onto
                    // one pile.
                    int startCap = (freeCells + 1) * freePiles;
                    
                    sequence.clear();
                    for (int i = 0; i < startCap; i++)
                        sequence.push(pending.getValue(i));
                    MoveStack seq = findSequence(sequence, source, freePile, activePiles);
                    
                    for (int k = 0; k < seq.size(); k++)
                    {
                        seq.get(k, last);
                        moves.push(last);
                    }
                    // Flagged so later findSequence calls do not park on this pile while it holds
                    // the first part.
                    activePiles[freePile - HOME] = true;
                    
                    freePiles--;
                    // If the rest still exceeds what the remaining spare piles allow, a second
                    // part of (freeCells + 1) * freePiles cards parks on another pile and comes
                    // back before the first part.
                    if ((freeCells + 1) * (freePiles + 1) < (pending.size() - startCap))
                    {
                        int secondPile = destination;
                        for (int i = spareTarget; i < HOME * 2; i++)
                        {
                            if (board.getPile(i).size() == 0 && destination != i && i != source && !activePiles[i - HOME])
                            {
                                secondPile = i;
                                break;
                            }
                        }
                        
                        cap = (freeCells + 1) * freePiles;
                        sequence.clear();
                        for (int i = startCap; i < (startCap + cap); i++)
                        {
                            sequence.push(pending.getValue(i));
                        }
                        seq = findSequence(sequence, source, secondPile, activePiles);
                        
                        for (int k = 0; k < seq.size(); k++)
                        {
                            seq.get(k, last);
                            moves.push(last);
                        }
                        activePiles[secondPile - HOME] = true;
                        
                        sequence.clear();
                        for (int i = startCap + cap; i < pending.size(); i++)
                        {
                            sequence.push(pending.getValue(i));
                        }
                        seq = findSequence(sequence, source, destination, activePiles);
                        
                        for (int k = 0; k < seq.size(); k++)
                        {
                            seq.get(k, last);
                            moves.push(last);
                        }
                        
                        sequence.clear();
                        for (int i = startCap; i < (startCap + cap); i++)
                        {
                            sequence.push(pending.getValue(i));
                        }
                        seq = findSequence(sequence, secondPile, destination, activePiles);
                        
                        for (int k = 0; k < seq.size(); k++)
                        {
                            seq.get(k, last);
                            moves.push(last);
                        }
                        
                        // The second pile is empty again, so the final step may park on it.
                        activePiles[secondPile - HOME] = false;
                    }
                    else
                    {
                        sequence.clear();
                        for (int i = startCap; i < pending.size(); i++)
                        {
                            sequence.push(pending.getValue(i));
                        }
                        seq = findSequence(sequence, source, destination, activePiles);
                        
                        for (int k = 0; k < seq.size(); k++)
                        {
                            seq.get(k, last);
                            moves.push(last);
                        }
                    }
                    
                    sequence.clear();
                    for (int i = 0; i < startCap; i++)
                    {
                        sequence.push(pending.getValue(i));
                    }
                    seq = findSequence(sequence, freePile, destination, activePiles);
                    
                    for (int i = 0; i < seq.size(); i++)
                    {
                        seq.get(i, last);
                        moves.push(last);
                    }
                }
                
                // Same cut as in relaxed mode: pending keeps only the first step's cards.
                moves.get(0, last);

                IntStack pile = board.getPile(source);
                while (last.count != pending.peek())
                {
                    pile.push(pending.pop());
                }
            }

            // Recompute the hints of the source pile with the top pending card put back
            int card = pending.pop();
            IntStack t = board.getPile(source);
            t.push(card);

            // getMovesFrom counts the top of the source pile as the deepest card plus
            // pending.size() cards above it, so with one card put back it tests exactly the cut
            // group; the card is lifted again after.
            getMovesFrom(source);

            t.pop();
            pending.push(card);
        }

        // The list was built with the first step at index 0; reversing puts that step at the other
        // end.
        moves.reverse();
        
        return moves;
    }

    /**
     * Writes every slot as a long, the layout readStats expects from version 6 on.
     */
    public void writeStats(DataOutputStream out) throws IOException
    {
        for (int i = 0; i < stats.length; i++)
            out.writeLong(stats[i]);
    }

    /**
     * Fills hints with every destination for the group made of pile index's top card plus the
     * pending cards above it. It works only in ST_ACTIVE, ST_SEMI_WIN and ST_CARD_SELECTED.
     * Tableau piles need a legal stack and enough capacity from estimateMoves. Cells and
     * foundations take a lone card, so they are offered only while pending is empty. count is set
     * to the top card; moveTo overwrites it.
     */
    public MoveStack getMovesFrom(int index)
    {
        hints.clear();

        switch (phase)
        {
            case ST_ACTIVE:
            case ST_SEMI_WIN:
            case ST_CARD_SELECTED:
                break;
            default:
                return hints;
        }

        // return if source pile is empty
        if (board.getPile(index).size() == 0)
            return hints;

        int src = board.getPile(index).peek();

        // When this is the pile's last card, a move onto an empty pile skips the capacity check.
        boolean isSingle = board.getPile(index).size() == 1;

        Move myMove = new Move(0, 0, src);

        // Other piles
        for (int i = HOME; i < HOME * 2; i++)
        {
            // Skip the source pile
            if (i == index)
                continue;

            int dst = i;

            // Target pile is empty or accepts the card
            if (board.getPile(dst).size() == 0 || canStack(src, board.getPile(dst).peek(), true))
            {
                // A single card may always go onto an empty pile
                boolean allow = false;
                // The group is pending.size() plus this card, so capacity must exceed the pending
                // count: 2 pending cards need at least 3.
                if (estimateMoves(dst) > pending.size())
                {
                    allow = true;
                }
                else if (isSingle && board.getPile(i).size() == 0)
                {
                    allow = true;
                }

                if (allow)
                {
                    myMove.source = index;
                    myMove.destination = i;
                    hints.push(myMove);
                }
            }
        }

        // Empty free cells
        for (int i = 0; i < CELL; i++)
        {
            int dst = i;
            // A cell holds one card, so it is offered only while nothing is pending.
            if (pending.size() == 0 && board.getPile(i).size() == 0)
            {
                myMove.source = index;
                myMove.destination = dst;
                hints.push(myMove);
            }
        }

        // Foundations
        for (int i = 0; i < CELL; i++)
        {
            int dst = i + CELL;

            // An empty foundation takes an ace only
            if (board.getPile(dst).size() == 0)
            {
                if (pending.size() == 0)
                {
                    Card c = deck.getCard(src);
                    if (c.rank == 1)
                    {
                        myMove.source = index;
                        myMove.destination = dst;
                        hints.push(myMove);
                    }
                }
            }
            else if (pending.size() == 0 && canStack(src, board.getPile(dst).peek(), false))
            {
                myMove.source = index;
                myMove.destination = dst;
                hints.push(myMove);
            }
        }

        return hints;
    }

    public Vector<Move> getHistory()
    {
        return history;
    }

    public int getScore()
    {
        return score;
    }

    /**
     * Lists foundation moves for the top card of pile index under a rank limit. An ace may go to
     * any empty foundation; another card only if its rank is at most two above the lowest
     * foundation top. A new stack is returned, so hints stay as they were. In ST_SEMI_WIN, finding
     * a move sends the phase back to ST_ACTIVE through updateState.
     */
    public MoveStack getFoundationMoves(int index)
    {
        int firstFoundation = CELL;	// foundations start from 4
        MoveStack hints = new MoveStack(4);

        switch (phase)
        {
            case ST_ACTIVE:
            case ST_SEMI_WIN:
            case ST_CARD_SELECTED:
                break;
            default:
                return hints;
        }

        // return if source pile is empty
        if (board.getPile(index).size() == 0)
            return hints;

        Move myMove = new Move(0, 0, 0);

        int src = board.getPile(index).peek();

        // Lowest top rank of the four foundations, 0 if any is empty. Tops of rank 3, 5, 4 and 2
        // give 2, so cards up to rank 4 qualify. With an empty foundation only aces and twos do.
        int minHomeTarget = 13;
        for (int i = CELL; i < HOME; i++)
        {
            IntStack pile = board.getPile(i);
            if (pile.size() <= 0)
            {
                minHomeTarget = 0;
                break;
            }
            int rank = deck.getCard(pile.peek()).rank;
            if (minHomeTarget > rank)
            {
                minHomeTarget = rank;
            }
        }

        for (int i = 0; i < CELL; i++)
        {
            int dst = i + firstFoundation;

            // an empty foundation takes an ace only
            if (board.getPile(dst).size() == 0)
            {
                if (pending.size() == 0)
                {
                    if (deck.getCard(src).rank == 1)
                    {
                        myMove.source = index;
                        myMove.destination = dst;
                        hints.push(myMove);
                    }
                }
            }
            else
            {
                // only cards at most two ranks above the lowest foundation
                if (pending.size() == 0)
                {
                    if (deck.getCard(src).rank <= minHomeTarget + 2 && canStack(src, board.getPile(dst).peek(), false))
                    {
                        myMove.source = index;
                        myMove.destination = dst;
                        hints.push(myMove);
                    }
                }
            }
        }
        if (phase == ST_SEMI_WIN && hints.size() > 0)
        {
            updateState();
        }

        return hints;
    }

    public int getSource()
    {
        return source;
    }

    /**
     * Completes a selection from selectColumn. A destination found in hints is recorded, scored
     * and carried out, then the game checks for a win or counts moves to set the phase. A move
     * that reverses the last recorded one counts as an undo. Any other destination shrinks the
     * selection to the largest smaller group that still has a move, or ends it.
     */
    public void moveTo(int destination)
    {
        if (phase != ST_CARD_SELECTED)
            return;

        int count;
        Move myMove = new Move(0, 0, 0);

        // Search if to-destination is equal to one of the hints
        for (int i = 0, k = hints.size(); i < k; i++)
        {
            hints.get(i, myMove);
            if (myMove.destination != destination)
                continue;

            IntStack target = board.getPile(destination);

            // Specify the history entry and append it to the list
            myMove.count = pending.peek();
            // Recorded before the cards move, with count naming the deepest moved card, where a
            // replay in selectColumn stops. The score rises by 2n - 1 for n cards: 1 for one card,
            // 5 for three.
            appendHistory(myMove);

            // Moving between two empty piles of the same kind is not scored
            if (board.getPile(source).size() != 0 || board.getPile(destination).size() != 0 || board.getPile(source).getKind() != board.getPile(destination).getKind())
                score += 2 * pending.size() - 1;

            // Finally, transport the pending cards to the target pile
            while (pending.size() > 0)
            {
                // Popping pending from its deep end first keeps the run's order on the target
                // pile.
                target.push(pending.pop());
            }

            phase = ST_ACTIVE;

            // Check termination condition: all cards on the foundations
            int homeCount = 0;
            for (int l = CELL; l < HOME; l++)
            {
                homeCount += board.getPile(l).size();
            }
            // All 52 cards are on foundations 4..7.
            if (homeCount == 52)
            {
                phase = ST_WON;
                if (frozen)
                {
                    // Statistics are frozen, do nothing
                    return;
                }
                stats[ST_STATISTICS_WON]++;
                // A negative value is a losing streak, so the first win after it restarts at 1.
                if (stats[ST_STATISTICS_WINSTREAK] < 0)
                {
                    stats[ST_STATISTICS_WINSTREAK] = 1;
                }
                else
                {
                    stats[ST_STATISTICS_WINSTREAK]++;
                }
                if (stats[ST_STATISTICS_WINSTREAK] > stats[ST_STATISTICS_MAXWINSTREAK])
                {
                    stats[ST_STATISTICS_MAXWINSTREAK] = stats[ST_STATISTICS_WINSTREAK];
                }
                // Skipped when the statistics came from the old int layout; see changed.
                if (!changed)
                {
                    if (recording)
                    {
                        // A minimum of 0 means none was recorded, so the first win always sets it.
                        if (stats[ST_STATISTICS_MINTURNS] > counter || stats[ST_STATISTICS_MINTURNS] == 0)
                        {
                            stats[ST_STATISTICS_MINTURNS] = counter;
                        }
                        stats[ST_STATISTICS_TURNS_TOTAL] += counter;
                        stats[ST_STATISTICS_TURNS_GAMES] += 1;
                    }
                    
                    if (stats[ST_STATISTICS_MINSCORE] > score || stats[ST_STATISTICS_MINSCORE] == 0)
                    {
                        stats[ST_STATISTICS_MINSCORE] = score;
                    }
                    stats[ST_STATISTICS_SCORE_TOTAL] += score;
                    stats[ST_STATISTICS_SCORE_GAMES] += 1;
                }
                // A win adds 2 to the money slot.
                adjustStats(1);
                changed = false;
                return;
            }

            // Counts single-card moves from cells and tableau piles, since pending is now empty,
            // and stops once more than one is found. Two or more keep ST_ACTIVE. Exactly one gives
            // ST_SEMI_WIN, but keeps ST_ACTIVE with 51 cards home. None gives ST_MUST_WIN. These
            // calls overwrite hints.
            count = 0;
            for (int l = 0; l < CELL; l++)
            {
                // Check if there are still other moves pending
                count += getMovesFrom(l).size();
                if (count > 1)
                    return;
            }
            for (int l = HOME; l < HOME * 2; l++)
            {
                // Check if there are still other moves pending
                count += getMovesFrom(l).size();
                if (count > 1)
                    return;
            }

            int state = ST_MUST_WIN;

            if (count == 1 && homeCount != 51)
                state = ST_SEMI_WIN;
            else if (count != 0)
                return;

            phase = state;

            return;
        }

        // Check whether we should do a back-and-forth move
        if (history.size() > 0 && cursor > -1)
        {
            Move saved = history.elementAt(cursor);
            saved.copyTo(myMove);
            // This move reverses the last applied one, so the cursor steps back instead of a new
            // entry being added, and that move's score is taken back.
            if (myMove.source == destination && myMove.destination == source)
            {
                cursor--;

                if (board.getPile(myMove.source).size() != 0 || board.getPile(myMove.destination).size() != 0 || board.getPile(myMove.source).getKind() != board.getPile(myMove.destination).getKind())
                    score -= 2 * pending.size() - 1;

                IntStack pile = board.getPile(destination);
                while (pending.size() > 0)
                {
                    pile.push(pending.pop());
                }
                phase = ST_ACTIVE;
                return;
            }
        }

        // Put the cards back onto the source pile one by one until
        // the remaining selection has a move
        IntStack pile = board.getPile(source);
        // The deepest card goes back first, so each pass tests a group one smaller. With 4 cards
        // pending the 3-card group is tested first; if it has a move, that card is lifted again
        // and 3 stay selected.
        pile.push(pending.pop());

        while (pending.size() > 0)
        {
            pile.push(pending.pop());
            // As in selectColumn: the deepest card back on top and pending one short
            if (getMovesFrom(source).size() > 0)
            {
                pending.push(pile.pop());
                break;
            }
        }
        // Not even a single card had a move, so the selection ends.
        if (pending.size() == 0)
            phase = ST_ACTIVE;
    }

    public IntStack getPending()
    {
        return pending;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Returns a new Move copied from the entry after the cursor, or null when there is none; the
     * cursor does not move here.
     */
    public Move redo()
    {
        if (history.size() - 1 == cursor)
            return null;
        Move myMove = history.elementAt(cursor + 1);
        return new Move(myMove.source, myMove.destination, myMove.count);
    }

    /**
     * Changes the money slot: code -1 takes 3, 0 takes 1, 1 adds 2; any other code changes
     * nothing.
     */
    public void adjustStats(int code)
    {
        switch (code)
        {
            case -1:
                stats[ST_STATISTICS_MONEY] -= 3;
                break;
            case 0:
                stats[ST_STATISTICS_MONEY] -= 1;
                break;
            case 1:
                stats[ST_STATISTICS_MONEY] += 2;
                break;
        }
    }

    public Deck getDeck()
    {
        return deck;
    }

    /**
     * Returns a new Move copied from the entry at the cursor, the last applied move, or null when
     * there is none; the cursor does not move here.
     */
    public Move undo()
    {
        if (cursor == -1)
            return null;
        Move myMove = history.elementAt(cursor);
        return new Move(myMove.source, myMove.destination, myMove.count);
    }

    public int getState()
    {
        return phase;
    }

    /**
     * Returns the array itself, so a caller's changes reach the saved statistics.
     */
    public long[] getStats()
    {
        return stats;
    }

    public int getCounter()
    {
        return counter;
    }

    /**
     * Advances the counter and returns the new value, which a win records as its turn count.
     */
    public int nextCounter()
    {
        counter++; 
        return counter;
    }

    public boolean isRecording()
    {
        return recording;
    }

    /**
     * Clears the game to ST_INIT, emptying pending and history, setting the cursor to -1 and
     * clearing changed. A game still in progress counts as lost unless frozen.
     */
    public void reset()
    {
        // A game still in progress counts as lost
        if ((phase == ST_ACTIVE || phase == ST_CARD_SELECTED || phase == ST_SEMI_WIN || phase == ST_QUESTIONABLE || phase == ST_MUST_WIN) && frozen == false)
        {
            stats[ST_STATISTICS_LOST]++;
            // A streak of 3 wins becomes -1; a streak of -2 becomes -3 and raises the maximum
            // losing streak to 3 if it was lower.
            if (stats[ST_STATISTICS_WINSTREAK] > 0)
            {
                stats[ST_STATISTICS_WINSTREAK] = -1;
            }
            else
            {
                stats[ST_STATISTICS_WINSTREAK] --;
            }
            if (stats[ST_STATISTICS_WINSTREAK] * -1 > stats[ST_STATISTICS_MAXLOSESTREAK])
            {
                stats[ST_STATISTICS_MAXLOSESTREAK] = -stats[ST_STATISTICS_WINSTREAK];
            }
        }

        // After a win the score survives this reset; the next reset, now from ST_INIT, zeroes it.
        if (phase != ST_WON)
        {
            // Upon new game/reset
            score = 0;
        }

        phase = ST_INIT;
        pending.clear();
        history.removeAllElements();
        cursor = -1;
        changed = false;

        board.clear();

        // Leaves piles 4..7 holding the four kings, deck.cardIndex(13, k) for k 0..3. newGame
        // clears them again.
        board.getPile(4).push(deck.cardIndex(13, 0));
        board.getPile(5).push(deck.cardIndex(13, 1));
        board.getPile(6).push(deck.cardIndex(13, 2));
        board.getPile(7).push(deck.cardIndex(13, 3));
    }

    /**
     * Zeroes every slot, streaks and minimums included.
     */
    public void clearStats()
    {
        for (int i = 0; i < stats.length; i++)
            stats[i] = 0;
    }

    /**
     * Settles transient phases. ST_SEMI_WIN becomes ST_ACTIVE, and ST_QUESTIONABLE becomes
     * ST_ACTIVE, or ST_MUST_WIN when no single-card move remains. Other phases are left alone. The
     * move count overwrites hints.
     */
    public void updateState()
    {
        switch (phase)
        {
            case ST_SEMI_WIN:
                phase = ST_ACTIVE;
                break;
            case ST_QUESTIONABLE:
                phase = ST_ACTIVE;
                int count = 0;
                for (int l = 0; l < CELL; l++)
                {
                    // Check if there are still other moves pending
                    count += getMovesFrom(l).size();
                    if (count > 1)
                        break;
                }
                for (int l = HOME; l < HOME * 2; l++)
                {
                    // Check if there are still other moves pending
                    count += getMovesFrom(l).size();
                    if (count > 1)
                        break;
                }

                if (count == 0)
                    phase = ST_MUST_WIN;

                break;
        }
    }

    /**
     * Stops win and loss statistics for the current game; newGame with next set clears it.
     */
    public void freeze()
    {
        frozen = true;
    }
}
