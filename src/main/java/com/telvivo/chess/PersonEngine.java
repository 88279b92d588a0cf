/*
 * Acts as the engine for a side played locally: it starts a game in the given color, passes moves
 * to the base Engine and reports the results, and settles draw, undo, renew and give-up requests
 * itself, with no opponent asked.
 */
package com.telvivo.chess;

/*
 * 引擎由谁控制，谁就是engine本身，例如电脑或者人类 
 */
public class PersonEngine extends Engine implements IEngine
{
	/**
	 * Stored so that beginRenew can restart with the same color the constructor received.
	 */
	private int playerColor; //重开一局时使用
	
	/*
	 * 在开始游戏时候就要设置好这个
	 */
	public PersonEngine(int playerColor)
	{
		this.playerColor = playerColor;
		startGame(playerColor);
	}
	 
	/*
	 * 落子 
	 */
	@Override
	public synchronized boolean move(int fromX, int fromY, int toX, int toY)
	{
		boolean res = super.move(fromX, fromY, toX, toY);
		if (!res)
		{
			postGameMessage("",1);			
		}
		//轮到玩家自己时才反馈
		if (getDirection() == getPlayer())
		{
			// A failed move has already posted a message above; the result is reported only when
			// the current direction equals this player.
			postEndResponse(res);
		}		
	 
		return res;
	}
	
	@Override
	public void syncPlayerInfo()
	{

	}
	
	/*
	 * 人类对手可用的操作
	 */
	@Override
	public int getVaildAction() 
	{
		return 19;
	}

	/*
	 * 反馈投降，结束掉 
	 */
	@Override
	public void giveUp() 
	{
		postGameMessage("",2);
	}

	/*
	 * 求和总是被拒绝
	 */
	@Override
	public void beginDraw() 
	{		
		postGameMessage("",0);		
		//由于没有这个的逻辑，所以只能是否了
		postEndDraw(false);
	}

	/*
	 * 开始悔棋 
	 */
	@Override
	public void beginUndo() 
	{
		//悔棋的具体操作引擎已经帮你实现了，不要在引擎之外搞这个
		//虽然是谁都可以调用的
		undo();
		postGameMessage("",1);
		postEndUndo(true);
	}
	
	/*
	 * 开始重开一局 
	 */
	@Override
	public void beginRenew() 
	{
		// Resetting the board comes before reporting the renew as accepted.
		startGame(playerColor);
		postEndRenew(true);
		postGameMessage("",0);
	}
	

	/*
	 * 许多需要反馈的工作，由于对手（自己），都不需要对这方面做出反馈
	 * 但是重载方法却必须要有
	 */
	@Override
	public void responseAskUndo(boolean accept) {}

	@Override
	public void responseAskRenew(boolean accept) {}

	@Override
	public void responseAskDraw(boolean accept) {}

	@Override
	public void beginResponse() {}

	@Override
	public void beginRenewTwo(boolean firstRun) {}

	@Override
	public void beginRenewThree() {}	
}
