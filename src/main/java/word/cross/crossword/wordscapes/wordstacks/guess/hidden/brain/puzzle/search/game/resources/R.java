package word.cross.crossword.wordscapes.wordstacks.guess.hidden.brain.puzzle.search.game.resources;

/** Wrapper class that allows the use of AAPT constants in Java. */
public final class R {
  private R() {}

  public static final class xml {
    public static final int network_security_config = 2131689472;

    private xml() {}
  }
}
