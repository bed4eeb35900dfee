/*
 * Holds five community cards (three flop, then turn and river) that fromString splits out of one
 * space-separated string.
 */
package com.dorretix.plugin.dto;

public class CommunityCards {

	private String flopCard1;
	private String flopCard2;
	private String flopCard3;

	private String turnCard;
	private String riverCard;

	public String getFlopCard1() {
		return flopCard1;
	}

	public void setFlopCard1(String flopCard1) {
		this.flopCard1 = flopCard1;
	}

	public String getFlopCard2() {
		return flopCard2;
	}

	public void setFlopCard2(String flopCard2) {
		this.flopCard2 = flopCard2;
	}

	public String getFlopCard3() {
		return flopCard3;
	}

	public void setFlopCard3(String flopCard3) {
		this.flopCard3 = flopCard3;
	}

	public String getRiverCard() {
		return riverCard;
	}

	public void setRiverCard(String riverCard) {
		this.riverCard = riverCard;
	}

	public String getTurnCard() {
		return turnCard;
	}

	public void setTurnCard(String turnCard) {
		this.turnCard = turnCard;
	}

	/**
	 * Tokens are assigned by position: "a b c d e" gives flop a, b, c, turn d and river e. A null
	 * string throws NullPointerException. Fewer than five tokens throws
	 * ArrayIndexOutOfBoundsException after the earlier cards are already set. Extra tokens are
	 * ignored.
	 */
	public void fromString(String communityCardsString) {
		String[] communityCards = communityCardsString.split(" ");
		this.setFlopCard1(communityCards[0]);
		this.setFlopCard2(communityCards[1]);
		this.setFlopCard3(communityCards[2]);
		this.setTurnCard(communityCards[3]);
		this.setRiverCard(communityCards[4]);
	}

}
