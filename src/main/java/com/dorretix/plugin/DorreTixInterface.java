/*
 * Declares the callbacks an implementer receives for game events: match data keyed by a match
 * code, connection loss and return for this user and the opponent, match outcomes, medal, level
 * and score values, service binding changes, menu and loading requests, and login responses.
 */
package com.dorretix.plugin;

public interface DorreTixInterface {
	public void startGame();
	public void receiveByteArray(int matchCode,byte[] b);
	public void receiveInt(int matchCode,int n);
	public void receiveString(int matchCode,String str);
	public void connectedBack();
	public void connectionLost();
	public void otherUserConnectedBack();
	public void otherUserConnectionLost();
	public void receiveLost();
	public void receiveWinner();
	public void receiveOpponentDeath();
	public void receiveTimeUp();
	public void loadGameMedal(String medal);
	public void loadGameLevel(String level);
	public void dorreTixServiceConnected();
	public void dorreTixServiceDisconnected();
	public void receiveScore(int s);
	public void showLoadingScreen();
	public void loadGameMenu(boolean show);
	public void loadNavigationMenu();
	public void googleLoginResponse(int k);
	public void facebookLoginResponse(int k);
}
