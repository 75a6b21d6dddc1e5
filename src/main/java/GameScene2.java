/**
 * The running game (stage 1): run a course to school while bad teens and mad dogs chase the
 * runner. Each press of an arrow or OK runs forward; with the shop item "按住确定键即可加速跑步"
 * (flagBits[45]) holding OK keeps the pace up. A chaser that reaches the runner costs health, one
 * that falls far enough behind is shaken off, and the runner is hurt (tired) for a while; the item
 * "疲劳时间减少" (flagBits[46]) shortens that. The gauge fills with the distance run, and when it
 * is full '0' rushes ahead; the item "必杀技持续时间增加" (flagBits[47]) makes the rush last
 * longer. The level (saveData.stageId) makes the course longer and the chasers faster, more
 * frequent and more often dogs.
 */
public class GameScene2 extends Round {
	/** The runner's place on the screen; the course scrolls under him. */
	private static final int RUNNER_X = 150;
	private static final int GROUND_Y = 240;
	/** Speeds are in tenths of a px per frame. */
	private static final int MAX_SPEED = 120;
	private static final int RUSH_SPEED = 200;
	/** Frames of the rush and of the hurt (tired) time after a catch, without and with the items. */
	private static final int RUSH_TIME = 15;
	private static final int LONG_RUSH_TIME = 25;
	private static final int HURT_TIME = 6;
	private static final int SHORT_HURT_TIME = 3;


	private int level;
	/** The length of the course and the distance run, in px. */
	private int course;
	private int position;
	private int speed;
	private int health;
	/** 0..50; distance run fills it one point per 30 px. */
	private int gauge;
	private int gaugeStep;
	private int rushTimer;
	private int rushTime;
	private int hurtTimer;
	private int hurtTime;
	private boolean hurt;
	private boolean holdToRun;
	private int score;
	private int combo;
	private int bestCombo;
	private int spawnTimer;
	/** Up to four chasers: kind 0 none, 1 bad teen, 2 dog; pos is their place on the course. */
	private int[] chaserKind = new int[4];
	private int[] chaserPos = new int[4];

	public GameScene2(GameCanvas2 canvas, SaveData saveData) {
		super(canvas, saveData);
		this.level = saveData.stageId;
		this.course = 2000 + this.level * 200;
		this.health = saveData.timeLimit;
		this.holdToRun = saveData.flagBits[45] > 0;
		this.hurtTime = saveData.flagBits[46] > 0 ? SHORT_HURT_TIME : HURT_TIME;
		this.rushTime = saveData.flagBits[47] > 0 ? LONG_RUSH_TIME : RUSH_TIME;
		this.spawnTimer = 20;
		loadArt();
		setState(0);
	}

	/** One frame: moves the run on, draws it, and steps the ready/go, game over and closing. */
	public void render() {
		if (this.setting == 1) {
			run();
		} else if (this.setting == 3) {
			// past the goal the runner keeps his pace into the school gate
			this.position += MAX_SPEED / 10;
		}
		draw();
		stepRound();
	}

	private void run() {
		if (this.rushTimer > 0) {
			this.rushTimer--;
			this.speed = RUSH_SPEED;
		} else if (this.speed > MAX_SPEED) {
			this.speed = MAX_SPEED;
		} else {
			// the pace drops by a quarter each frame unless the keys keep it up
			this.speed -= this.speed / 4;
		}
		this.position += this.speed / 10;
		if (this.rushTimer == 0) {
			this.gaugeStep += this.speed / 10;
			while (this.gaugeStep >= 30) {
				this.gaugeStep -= 30;
				if (this.gauge < 50) {
					this.gauge++;
				}
			}
		}

		if (--this.spawnTimer <= 0) {
			for (int i = 0; i < 4; i++) {
				if (this.chaserKind[i] == 0) {
					this.chaserKind[i] = RandomUtil.randomUpTo(99) < 20 + this.level * 5 ? 2 : 1;
					this.chaserPos[i] = this.position - 170;
					break;
				}
			}
			this.spawnTimer = 30 - this.level + RandomUtil.randomUpTo(20);
		}

		for (int i = 0; i < 4; i++) {
			if (this.chaserKind[i] == 0) {
				continue;
			}
			this.chaserPos[i] += this.chaserKind[i] == 2 ? 5 + this.level / 3 : 3 + this.level / 4;
			if (this.chaserPos[i] >= this.position - 12) {
				// caught: the chaser gets its hit in and drops away
				this.health -= (this.chaserKind[i] == 2 ? 20 : 15) + this.level;
				this.chaserKind[i] = 0;
				this.hurt = true;
				this.hurtTimer = this.hurtTime;
				this.combo = 0;
				this.speed /= 2;
				this.canvas.vibrate(150);
			} else if (this.chaserPos[i] < this.position - 220) {
				// shaken off
				this.chaserKind[i] = 0;
				this.score += 50;
				this.combo++;
				if (this.combo > this.bestCombo) {
					this.bestCombo = this.combo;
				}
			}
		}
		if (this.hurtTimer > 0) {
			this.hurtTimer--;
		}

		if (this.health <= 0) {
			this.health = 0;
			setState(2);
		} else if (this.position >= this.course) {
			setState(3);
		}
	}

	private void draw() {
		int scroll = this.position % 40;
		this.g.setColor(0xB8DCF0);
		this.g.fillRect(0, 30, 240, 130);
		// the wall along the street, with a post every 40 px
		this.g.setColor(0xC8B898);
		this.g.fillRect(0, 160, 240, 40);
		this.g.setColor(0x887860);
		for (int x = -scroll; x < 240; x += 40) {
			this.g.fillRect(x, 160, 4, 40);
		}
		this.g.setColor(0x909090);
		this.g.fillRect(0, 200, 240, 86);
		this.g.setColor(0xFFFFFF);
		for (int x = -scroll; x < 240; x += 40) {
			this.g.fillRect(x, 262, 20, 3);
		}

		// the school gate at the end of the course
		int gateX = RUNNER_X + this.course - this.position;
		if (gateX < 260) {
			this.g.setColor(0xC03030);
			this.g.fillRect(gateX, 140, 6, GROUND_Y - 140);
			this.g.fillRect(gateX + 40, 140, 6, GROUND_Y - 140);
			this.g.fillRect(gateX - 4, 136, 54, 8);
		}

		for (int i = 0; i < 4; i++) {
			int x = RUNNER_X + this.chaserPos[i] - this.position;
			if (this.chaserKind[i] == 1) {
				this.g.setColor(0x303030);
				this.g.fillRect(x - 7, GROUND_Y - 36, 14, 26);
				this.g.fillArc(x - 6, GROUND_Y - 48, 12, 12, 0, 360);
				this.g.fillRect(x - 5 + (this.frame % 2) * 4, GROUND_Y - 10, 4, 10);
			} else if (this.chaserKind[i] == 2) {
				this.g.setColor(0x805020);
				this.g.fillRect(x - 12, GROUND_Y - 14, 22, 9);
				this.g.fillRect(x + 6, GROUND_Y - 20, 9, 8);
				this.g.fillRect(x - 10 + (this.frame % 2) * 3, GROUND_Y - 5, 3, 5);
				this.g.fillRect(x + 5 - (this.frame % 2) * 3, GROUND_Y - 5, 3, 5);
			}
		}

		// the runner blinks while hurt and trails lines while rushing
		if (this.hurtTimer == 0 || this.frame % 2 == 0) {
			if (this.rushTimer > 0) {
				this.g.setColor(0xF0D000);
				for (int i = 0; i < 3; i++) {
					this.g.fillRect(RUNNER_X - 40, GROUND_Y - 40 + i * 12, 28, 2);
				}
			}
			this.g.setColor(0x2848C8);
			this.g.fillRect(RUNNER_X - 6, GROUND_Y - 36, 12, 24);
			this.g.setColor(0xF0C8A0);
			this.g.fillArc(RUNNER_X - 6, GROUND_Y - 48, 12, 12, 0, 360);
			this.g.setColor(0x202020);
			int stride = this.speed >= 10 && this.frame % 2 == 1 ? 6 : 0;
			this.g.drawLine(RUNNER_X - 2, GROUND_Y - 12, RUNNER_X - 2 - stride, GROUND_Y);
			this.g.drawLine(RUNNER_X + 2, GROUND_Y - 12, RUNNER_X + 2 + stride, GROUND_Y);
		}

		int phase = 0;
		if (this.setting == 2) {
			phase = 9;
		} else if (this.hurtTimer > 0) {
			phase = 1;
		}
		this.canvas.drawHud(this.g, this.health, phase, this.frame, false, this.gauge, this.position / 10, this.course / 10, this.score);
		if (this.combo >= 2) {
			this.canvas.drawCombo(this.g, this.combo, 0, 60);
		}
	}

	/** Takes the keys polled from the canvas: runs, rushes, or hands over to the in-game menu. */
	public void handleKey() {
		int key = this.canvas.pollKey();
		if (key == -6 && (this.setting == 0 || this.setting == 1)) {
			this.canvas.cursorRow = 1;
			this.canvas.index2 = this.setting;
			this.canvas.clipMode = 54;
			return;
		}
		if (this.setting != 1) {
			return;
		}
		switch (key) {
		case -1:
		case -2:
		case -3:
		case -4:
		case -5:
		case 50:
		case 52:
		case 53:
		case 54:
		case 56:
			if (this.hurtTimer == 0) {
				this.speed += 40;
			}
			break;
		case 48:
			if (this.gauge >= 50 && this.rushTimer == 0) {
				this.gauge = 0;
				this.rushTimer = this.rushTime;
				this.canvas.vibrate(100);
			}
			break;
		}
		if (this.holdToRun && this.hurtTimer == 0 && (this.canvas.heldKey == -5 || this.canvas.heldKey == 53)) {
			this.speed += 30;
		}
	}

	/** The run's result for applyAnimState. */
	protected void writeResult() {
		this.saveData.passed = this.health > 0;
		this.saveData.elapsed = this.health;
		this.saveData.energy = this.score + Math.min(this.position, this.course) / 10;
		this.saveData.delay = this.bestCombo;
		this.saveData.perfect = this.saveData.passed && !this.hurt;
		// The course has no pickups, so medals and bonus stay 0.
	}
}
