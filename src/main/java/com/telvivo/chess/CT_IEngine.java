package com.telvivo.chess;

public interface CT_IEngine extends IEngine {
	public void beginRenewThree(boolean firstRun, String catName, int fenId);

	public void responseAskRenewTwo(boolean accept, int fenId);

	public void responseAskTime(boolean accept);
}
