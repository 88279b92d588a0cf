/*
 * Holds one saved game's name, a numeric id and file name derived from that name, its StateGame
 * snapshot, a game type and a time value. Only setName changes id and file_name, so both always
 * follow the latest name.
 */
package com.solvotix.chinesechess.objects;

public class GameObject {
    private String name;
    private int id;
    private String file_name;
    private StateGame stateGame;
    private int game_type;
    private int deltaTime;
    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }


    /**
     * id comes from String.hashCode and file_name from its decimal text. For example, "a" gives id
     * 97 and file_name "97". A negative hash keeps its minus sign, and a null name throws
     * NullPointerException.
     */
    public void setName(String name) {
        this.name = name;
        id = name.hashCode();
        file_name = id+"";
    }

    public String getFile_name() {
        return file_name;
    }

    public StateGame getStateGame() {
        return stateGame;
    }

    public void setStateGame(StateGame stateGame) {
        this.stateGame = stateGame;
    }


    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public int getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(int deltaTime) {
        this.deltaTime = deltaTime;
    }
}
