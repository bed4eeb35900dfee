/*
 * Holds two cards, each as a number string and a one-character symbol. fromString fills them from
 * a space-separated pair, and the number setters turn "T" into "10".
 */
package com.dorretix.plugin.dto;

public class HoleCard {
    private String card1Number;
    private String card1Symbol;
    private String card2Number;
    private String card2Symbol;

    public String getCard1Number() {
        return this.card1Number;
    }

    public void setCard1Number(final String card1Number) {
        this.card1Number = (card1Number.equals("T")) ? "10" : card1Number;
    }

    public String getCard1Symbol() {
        return this.card1Symbol;
    }

    public void setCard1Symbol(final String card1Symbol) {
        this.card1Symbol = card1Symbol;
    }

    public String getCard2Number() {
        return this.card2Number;
    }

    public void setCard2Number(final String card2Number) {
        this.card2Number = (card2Number.equals("T")) ? "10" : card2Number;
    }

    public String getCard2Symbol() {
        return this.card2Symbol;
    }

    public void setCard2Symbol(final String card2Symbol) {
        this.card2Symbol = card2Symbol;
    }

    /**
     * Splits on single spaces and uses the first two characters of each token, e.g. "Ts 9h" gives
     * card1 "10" and "s" and card2 "9" and "h". There must be two tokens of at least two
     * characters each, or indexing or substring throws.
     */
    public void fromString(String holeCards){
        final String[] cards = holeCards.split(" ");

        this.setCard1Number(cards[0].substring(0, 1));
        this.setCard2Number(cards[1].substring(0, 1));
        this.setCard1Symbol(cards[0].substring(1, 2));
        this.setCard2Symbol(cards[1].substring(1, 2));
    }
}
