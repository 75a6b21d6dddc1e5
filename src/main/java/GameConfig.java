/**
 * The subway game (stage 3): the hero (Hero) pushes his way through a crowded car whose three
 * lines (177, 198, 218) are filled with passengers (Fighter). OK, or right against a passenger,
 * pushes the one in front; a push now and then turns into the 铁山 skill, which no guard stops.
 * Up and down change line, left steps back, '1' dodges (also out of a strike that has not landed
 * yet) and '0' with a full gauge is the special, which throws down everyone ahead. Passengers of
 * types 4, 5, 7 and 9 strike back when pushed while on guard. The round is won when the whole
 * crowd is pushed out or left behind, and lost when the hero's hp is gone (state 99).
 */
public class GameConfig extends Round {
	// ---- the values Fighter and Hero read; the constructor sets them for the level ----
	/** Ticks a passenger stands before it rolls its idle guard again; must be positive. */
	public static int maxIdleSteps;
	/** How far a guarding passenger can be pushed along before its guard breaks (difficulty 3). */
	public static int guardRange;
	/** 1 story, 2 endless, 3 hard. */
	public static int difficulty;
	/** Shop item "推出距离增加": passengers pushed out fly 45 px instead of 30. */
	public static boolean longKnockback;
	/** Pushes that types 4, 5 and 7 take before they go out. */
	public static int comboHitsType4;
	public static int comboHitsType5;
	public static int comboHitsType7;
	/** Guard chances in percent: while standing, when pushed, when a guard breaks, against the special. */
	public static int guardChanceIdle;
	public static int guardChanceHit;
	public static int guardChanceBreak;
	public static int guardChanceSpecial;
	/** The damage of the strikes of passenger types 4, 5, 7 and 9. */
	public static int action4Damage;
	public static int action5Damage;
	public static int action7Damage;
	public static int action9Damage;
	/** Set to 1 by Hero when a strike hits; the HUD shows the hurt face until it is cleared. */
	public static int damageFlag;
	/** The damage of the strikes that hit this frame; paint() takes it off the hero's hp. */
	public static int damageTotal;
	public static boolean counterReady;
	/** Shop item "生命少量减少，距离增加" gives power-up 3: the dodge slides 77 px instead of 45. */
	public static boolean powerUpActive;
	public static int powerUpType;
	public static int screenWidth;

	private static final int[] PLAIN_TYPES = {1, 2, 3, 8};
	private static final int[] STRIKER_TYPES = {4, 5, 7, 9};


	private Hero hero;
	private Fighter[] fighters;
	/** Passengers pushed out or left behind. */
	private int cleared;
	/** Percent of pushes that become the 铁山 skill (shop item "加强铁山技能" raises it). */
	private int skillChance;
	/** The pose of a push or a line change has been drawn once. */
	private boolean posed;
	private int hurtTimer;
	private boolean hurt;
	private int score;
	private int bestCombo;

	public GameConfig(GameCanvas2 canvas, SaveData saveData, boolean withIntro) {
		super(canvas, saveData);
		int level = saveData.stageId;
		screenWidth = canvas.screenWidth;
		maxIdleSteps = 15;
		guardRange = 40;
		difficulty = saveData.mode + 1;
		longKnockback = saveData.flagBits[38] > 0;
		powerUpActive = saveData.flagBits[39] > 0;
		powerUpType = 3;
		comboHitsType4 = 3 + level / 4;
		comboHitsType5 = 2 + level / 4;
		comboHitsType7 = 2 + level / 4;
		guardChanceIdle = 40 + level * 4;
		guardChanceHit = 30 + level * 3;
		guardChanceBreak = 20;
		guardChanceSpecial = level;
		action4Damage = 12 + level * 2;
		action5Damage = 15 + level * 2;
		action7Damage = 18 + level * 2;
		action9Damage = 24 + level * 2;
		damageFlag = 0;
		damageTotal = 0;
		counterReady = false;
		this.skillChance = saveData.flagBits[41] > 0 ? 30 : 15;

		this.hero = new Hero(5, 7, 40, 198, 2);
		this.hero.setHp(saveData.timeLimit);
		// The crowd grows and thickens with the level, and more of it strikes back.
		this.fighters = new Fighter[10 + level * 2];
		int x = 140;
		for (int i = 0; i < this.fighters.length; i++) {
			int roll = RandomUtil.randomUpTo(99);
			int type;
			if (roll < 10 + level * 4) {
				type = STRIKER_TYPES[RandomUtil.randomUpTo(3)];
			} else if (roll < 20 + level * 4) {
				type = 6;
			} else {
				type = PLAIN_TYPES[RandomUtil.randomUpTo(3)];
			}
			this.fighters[i] = new Fighter(type, 1 + RandomUtil.randomUpTo(2), x, 1);
			this.fighters[i].rollBlock(1);
			x += 30 - level + RandomUtil.randomUpTo(20);
		}
		this.setting = 0;
	}

	/** Loads the HUD, countdown and game-over art and draws the first frame; runs again after the in-game menu. */
	public void prepare() {
		loadArt();
		draw();
	}

	/** One frame: advances the hero and the crowd, draws them, and steps the ready/go, game over and closing. */
	public void paint() {
		if (this.setting == 1) {
			update();
		}
		draw();
		stepRound();
	}

	private void update() {
		// A push or a line change shows its pose for one frame; then the line change snaps to its
		// line and the hero stands again.
		int state = this.hero.getState();
		if (state == 1 || state == 3 || state == 4) {
			if (this.posed) {
				if (state == 3) {
					this.hero.decreaseStage();
				} else if (state == 4) {
					this.hero.increaseStage();
				}
				this.hero.setState(0);
				this.posed = false;
			} else {
				this.posed = true;
			}
		}

		int event = this.hero.updateAction();
		if (event == 9 || event == 10) {
			// a strike lands; type 9's (event 10) is the heavy one
			this.canvas.vibrate(event == 10 ? 200 : 100);
		} else if (event == 5 && this.hero.getState() == 45) {
			special();
		} else if (event == 6) {
			// the dodge is over
			this.hero.setDirection(2);
			if (this.hero.getPosX() < 10) {
				this.hero.setPosX(10);
			}
		}
		if (damageTotal > 0) {
			this.hero.takeDamage(damageTotal);
			damageTotal = 0;
			this.hurt = true;
			this.hurtTimer = 6;
			this.hero.setComboCount(0);
		}
		if (this.hurtTimer > 0 && --this.hurtTimer == 0) {
			damageFlag = 0;
		}
		this.hero.updateCombo(this.hero.getPosX());

		int heroX = this.hero.getPosX();
		for (int i = 0; i < this.fighters.length; i++) {
			Fighter f = this.fighters[i];
			switch (f.getState()) {
			case 0:
			case 2:
				f.tickState();
				break;
			case 3:
			case 13:
				f.stepMovement(heroX);
				break;
			case 4:
				// type 6 slips away ahead and leaves the car
				f.stepMovement(heroX);
				if (f.getX() > screenWidth + 40) {
					f.setState(9);
				}
				break;
			case 5:
				// pushed out: driven off, then it goes down
				f.updateKnockback(heroX);
				if (f.getStep() > 8) {
					f.startFall();
				}
				break;
			case 6:
				f.updateKnockback(heroX);
				break;
			case 7:
				f.updateHitFlight();
				break;
			}
		}

		// The car scrolls to keep the hero left of the middle. knockBack shifts a passenger and
		// the point where its guard began alike.
		int shift = this.hero.getPosX() - 100;
		if (shift > 0) {
			this.hero.moveBack(shift);
			for (int i = 0; i < this.fighters.length; i++) {
				this.fighters[i].knockBack(shift);
			}
		}

		this.cleared = 0;
		for (int i = 0; i < this.fighters.length; i++) {
			if (this.fighters[i].getState() == 9 || this.fighters[i].getX() < this.hero.getPosX() - 30) {
				this.cleared++;
			}
		}
		if (this.hero.getState() == 99) {
			setState(2);
		} else if (this.cleared == this.fighters.length) {
			setState(3);
		}
	}

	/** Whether a passenger stands in the way (pushed out, fallen or fleeing ones do not). */
	private boolean isStanding(Fighter f) {
		int state = f.getState();
		return state != 4 && state != 5 && state != 7 && state != 9;
	}

	/** The nearest standing passenger on the hero's line at most reach px ahead of him, or null. */
	private Fighter inFront(int reach) {
		Fighter nearest = null;
		int heroX = this.hero.getPosX();
		for (int i = 0; i < this.fighters.length; i++) {
			Fighter f = this.fighters[i];
			int dx = f.getX() - heroX;
			if (f.getKind() == this.hero.getStage() && isStanding(f) && dx >= 0 && dx <= reach
					&& (nearest == null || f.getX() < nearest.getX())) {
				nearest = f;
			}
		}
		return nearest;
	}

	private void push() {
		this.hero.attackCombo();
		this.posed = false;
		Fighter f = inFront(30);
		if (f == null || (f.getState() != 0 && f.getState() != 2)) {
			this.hero.setVariant(0);
			return;
		}
		this.hero.rollVariantChance(this.skillChance, 1, this.hero.getPosX());
		boolean out;
		if (this.hero.getVariant() == 1) {
			// the 铁山 skill throws the passenger down whatever its guard
			f.startFall();
			out = true;
		} else if (!f.isGuarding()) {
			out = f.fireAttack();
		} else {
			// On guard: the push gains ground and the passenger answers.
			this.hero.moveForward();
			int reply = f.receiveAttack(1, 2, this.hero.getPosX());
			if (reply == 2 || reply == 4) {
				// it strikes back
				this.hero.selectAction(f.getActionType());
				this.hero.setComboCount(0);
				return;
			} else if (reply == 1) {
				// it holds
				this.hero.addGauge(1);
				return;
			}
			// 7: the guard broke and it is out; 3: type 6 slips away ahead
			out = reply == 7;
		}
		if (out) {
			this.score += 100;
			this.hero.addGauge(5);
		} else {
			this.score += 20;
			this.hero.addGauge(2);
		}
		this.hero.setComboState(this.hero.getComboCount() + 1, this.hero.getPosX());
		if (this.hero.getComboCount() > this.bestCombo) {
			this.bestCombo = this.hero.getComboCount();
		}
	}

	/** The special lands: everyone on any line up to 140 px ahead goes down unless it guards. */
	private void special() {
		int heroX = this.hero.getPosX();
		for (int i = 0; i < this.fighters.length; i++) {
			Fighter f = this.fighters[i];
			if (isStanding(f) && f.getX() > heroX && f.getX() <= heroX + 140) {
				f.rollBlock(4);
				if (!f.isGuarding()) {
					f.startFall();
					this.score += 100;
					this.hero.setComboState(this.hero.getComboCount() + 1, heroX);
				}
			}
		}
		if (this.hero.getComboCount() > this.bestCombo) {
			this.bestCombo = this.hero.getComboCount();
		}
		this.canvas.vibrate(200);
	}

	public void keyPressed(int key) {
		if (key == -6 && (this.setting == 0 || this.setting == 1)) {
			this.canvas.cursorRow = 3;
			this.canvas.index2 = this.setting;
			this.canvas.clipMode = 54;
			return;
		}
		if (this.setting != 1) {
			return;
		}
		int state = this.hero.getState();
		if (key == 49) {
			// '1' dodges back, also out of a strike before it lands (frame 3)
			if (state == 0 || state == 1 || (state >= 7 && state <= 10 && this.hero.getStateTimer() < 3)) {
				this.hero.setDirection(1);
				this.hero.startSlide();
			}
			return;
		}
		if (state != 0 && state != 1) {
			return;
		}
		switch (key) {
		case -1:
		case 50:
			this.hero.startCombo();
			this.posed = false;
			break;
		case -2:
		case 56:
			this.hero.startJump();
			this.posed = false;
			break;
		case -3:
		case 52:
			if (this.hero.getPosX() > 10) {
				this.hero.moveBack(5);
			}
			break;
		case -4:
		case 54:
			this.hero.setDirection(2);
			if (inFront(24) == null) {
				this.hero.moveForward();
			} else {
				push();
			}
			break;
		case -5:
		case 53:
			push();
			break;
		case 48:
			if (this.hero.getGauge() >= 50) {
				this.hero.clearGauge();
				this.hero.startIdle();
				this.canvas.vibrate(100);
			}
			break;
		}
	}

	/** No key acts on release. */
	public void keyReleased(int key) {
	}

	private void draw() {
		// the car: wall, windows and floor
		this.g.setColor(0xE8E0C8);
		this.g.fillRect(0, 30, 240, 130);
		this.g.setColor(0x98C8E8);
		for (int x = 10; x < 240; x += 80) {
			this.g.fillRect(x, 60, 60, 50);
		}
		this.g.setColor(0xA0A0A0);
		this.g.fillRect(0, 160, 240, 126);
		this.g.setColor(0x606060);
		this.g.drawLine(0, 160, 240, 160);

		// back line first, so nearer people cover farther ones
		for (int line = 1; line <= 3; line++) {
			for (int i = 0; i < this.fighters.length; i++) {
				if (this.fighters[i].getKind() == line) {
					drawFighter(this.fighters[i]);
				}
			}
			if (this.hero.getStage() == line) {
				drawHero();
			}
		}

		int phase = damageFlag;
		if (this.hero.getState() == 99) {
			phase = 9;
		}
		this.canvas.drawHud(this.g, this.hero.getHp(), phase, this.frame, false, this.hero.getGauge(), this.cleared, this.fighters.length, this.score);
		if (this.hero.getComboCount() >= 2) {
			this.canvas.drawCombo(this.g, this.hero.getComboCount(), 0, 60);
		}
	}

	private void drawFighter(Fighter f) {
		int x = f.getX();
		int y = f.getBoundary();
		if (x < -20 || x > screenWidth + 20) {
			return;
		}
		int type = f.getActionType();
		if (type == 4 || type == 5 || type == 7 || type == 9) {
			this.g.setColor(0xB04040);
		} else if (type == 6) {
			this.g.setColor(0x40A060);
		} else {
			this.g.setColor(0x6070A0);
		}
		if (f.getState() == 9 || (f.getState() == 7 && f.getStep() > 5)) {
			// down
			this.g.fillRect(x - 15, y - 8, 30, 8);
			return;
		}
		this.g.fillRect(x - 7, y - 30, 14, 30);
		this.g.fillArc(x - 6, y - 42, 12, 12, 0, 360);
		if (f.isGuarding()) {
			this.g.setColor(0);
			this.g.drawRect(x - 8, y - 31, 15, 31);
		}
	}

	private void drawHero() {
		int x = this.hero.getPosX();
		int y = this.hero.getPosY();
		int state = this.hero.getState();
		if (state == 99) {
			this.g.setColor(0x2848C8);
			this.g.fillRect(x - 15, y - 8, 30, 8);
			return;
		}
		if (state >= 7 && state <= 10 && this.frame % 2 == 0) {
			this.g.setColor(0xF04040);
		} else if (state == 13 || state == 45) {
			this.g.setColor(0xF0D000);
		} else {
			this.g.setColor(0x2848C8);
		}
		this.g.fillRect(x - 7, y - 30, 14, 30);
		if (state == 1) {
			// the pushing arms; the 铁山 skill leads with the shoulder
			this.g.fillRect(x + 7, y - 24, this.hero.getVariant() == 1 ? 10 : 6 + this.hero.getStateTimer() * 2, this.hero.getVariant() == 1 ? 12 : 4);
		}
		this.g.setColor(0xF0C8A0);
		this.g.fillArc(x - 6, y - 42, 12, 12, 0, 360);
	}

	/** The round's result for applyAnimState. */
	protected void writeResult() {
		this.saveData.passed = this.hero.getHp() > 0;
		this.saveData.elapsed = this.hero.getHp();
		this.saveData.energy = this.score;
		this.saveData.delay = this.bestCombo;
		this.saveData.perfect = this.saveData.passed && !this.hurt;
		// The car has no pickups, so medals and bonus stay 0.
	}
}
