/**
 * Models one pickup slot that scrolls left across the battle and, once triggered, applies its
 * action to the battle's player a single time. The slot's state runs from 0 (item shown) to 1
 * (sign shown, effect applied) to 2 (spent). setupSlot places and configures the slot, updateStep
 * moves it each frame, render draws it, and setState acts as the trigger. Action 11 marks an empty
 * slot that is neither drawn nor applied.
 */
public class CommandHandler extends Actor {
	private GameCanvas2 game;
	private GameScene battle;
	private int actionIndex;
	private int state;
	private int phase;
	/**
	 * Holds one row for each action from 0 to 10, giving the primary effect, the secondary effect
	 * and the effect time handed to the player. Action 11 has no row and is filtered out before
	 * any lookup.
	 */
	private int[][] actionTable = new int[][]{{30, 0, 10}, {0, 15, 10}, {0, -28, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}, {0, 0, 10}};

	public CommandHandler(GameCanvas2 game, GameScene battle) {
		this.game = game;
		this.battle = battle;
	}

	public void setupSlot(int action, int state, int phase, int sx, int sy, int sw, int sh) {
		this.setAction(action);
		this.state = state;
		this.setPhase(phase);
		this.bounds.set(sx, sy, sw, sh);
	}

	public void reset() {
		this.state = 0;
		this.phase = 0;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void applyAction() {
		int action = this.getAction();
		if (action != 11) {
			this.battle.player.setPrimaryEffect(this.actionTable[action][0]);
			this.battle.player.setSecondaryEffect(this.actionTable[action][1]);
			this.battle.player.setEffectTime(this.actionTable[action][2]);
			switch (action) {
			case 3:
				this.battle.gameState.bonus += 1;
				break;
			case 4:
				this.battle.gameState.bonus += 5;
				break;
			case 5:
				this.battle.gameState.bonus += 10;
				break;
			case 6:
				++this.battle.gameState.medals[0];
				break;
			case 7:
				++this.battle.gameState.medals[1];
				break;
			case 8:
				++this.battle.gameState.medals[2];
				break;
			case 9:
				this.battle.tickCount = 50;
				break;
			case 10:
				this.battle.player.specialActive = true;
			}

			if (action == 9) {
				this.battle.player.showEffect(6, 50);
			} else if (action == 10) {
				this.battle.player.showEffect(5, 10);
			} else {
				this.battle.player.showMessage(action, 10);
			}

			if (this.battle.gameState.mode == 0 && action == this.battle.scoreIconIndex && !this.battle.roundOver && this.battle.scoreKind != 8) {
				this.battle.pendingCoins = 20;
				++this.battle.coinCounter;
			}

			if (action == 9 || action == 10) {
				this.game.vibrate(500);
			}

		}
	}

	public void slideBack() {
		if (!this.battle.isGuardStunned()) {
			this.bounds.translate(-this.battle.scrollSpeed, 0);
		}

	}

	public void updateStep() {
		switch (this.state) {
		case 0:
		case 2:
			this.slideBack();
			break;
		case 1:
			this.slideBack();
			// State 1 lasts for a single updateStep call. After that the slot is spent, and render
			// draws nothing for state 2.
			this.state = 2;
		}

	}

	public void render() {
		if (this.getAction() != 11) {
			switch (this.state) {
			case 0:
				this.game.drawImage(this.bounds.getX(), this.bounds.getY(), this.battle.itemImages[this.actionIndex]);
				break;
			case 1:
				this.game.drawImage(this.bounds.getX(), this.bounds.getY(), this.battle.signImage);
			}

		}
	}

	public int getAction() {
		return this.actionIndex;
	}

	public void setAction(int action) {
		this.actionIndex = action;
	}

	public void setState(int state) {
		// A spent slot ignores every later state change. phase remembers the last state set, so
		// applyAction runs only on a change into 1. Calling setState(1) twice therefore applies
		// the effect once, unless reset or setPhase lowers phase in between.
		if (this.state != 2) {
			this.state = state;
			if (state != this.phase) {
				this.phase = state;
				switch (state) {
				case 1:
					this.applyAction();
				}
			}

		}
	}

	public int getState() {
		return this.state;
	}

	public int getPhase() {
		return this.phase;
	}
}
