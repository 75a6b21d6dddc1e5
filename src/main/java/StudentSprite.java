/**
 * A state-driven sprite: update runs tick, which moves and resizes bounds, advances the animator
 * and picks the next numeric state, then a landing countdown, the finish check and the timers.
 * draw renders the same state through handleFall and adds a timed icon. Ticks share flags with the
 * model (blocked, paused, tick, scareTimer) and follow paths such as 14 to 9 to 11, or -1 to 3 to
 * 26 to 11. Once checkFinish fires, 27 leads to 28, which descends to the ground line and enters
 * 14. Leaving the screen to the left through scrollAway puts the sprite back in state 9 at y 0,
 * blinking while landed.
 */
public class StudentSprite extends Actor2 {
	/**
	 * Vertical offsets handed to moveWithOffsets in states 9, 10, 26 and 27.
	 */
	protected int[] fallSpeeds;
	/**
	 * Equal to fallSpeeds except entries 3 and 4, which stay at -20; used only in 9, 10 and 26
	 * when pressed is set and model.lowQuality is off.
	 */
	protected int[] slowFallSpeeds;
	/**
	 * Subtracted from the sprite's bottom edge when the icon is drawn, so -10 puts the icon 10 px
	 * below the bounds.
	 */
	private final int hoverOffset;
	/**
	 * Extra animator positions that state 7 runs; with 0 it ends once the position passes 30.
	 */
	public int holdBonus;
	/** Set by the item of action 10; the next landing on a column then launches a high jump. */
	public boolean specialActive;
	/** The special is running: set on entering state 7, cleared on the next landing. */
	public boolean airborne;
	/** The effect time of the last item picked up. */
	public int effectTime;

	public StudentSprite(GameCanvas2 gameCanvas2, GameScene school, int pos) {
		super(gameCanvas2, school, pos);
		holdBonus = 0;
		hoverOffset = -10;
		fallSpeeds = (new int[] { -74, -40, -20, -10, -6, 0 });
		slowFallSpeeds = (new int[] { -74, -40, -20, -20, -20, 0 });
	}

	/**
	 * Sprite frames come from handleFall; while landed it runs only on even counter values, so the
	 * body blinks for the 30 updates handleRun counts.
	 */
	public void draw() {
		if (isLanded()) {
			if (getCounter() % 2 == 0)
				handleFall();
		} else
			handleFall();
		drawEffect();
		drawMessage();
		// The icon is centred horizontally on the bounds; with duration 3 it shows on three draw
		// calls until velocityY reaches 0.
		if (velocityY > 0) {
			switch (velocityX) {
			case -1:
				canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
						- model.iconImages[2].getWidth() / 2, bounds.getY()
						+ bounds.getHeight() - hoverOffset, model.iconImages[2]);
				break;

			case 0:
				canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
						- model.iconImages[1].getWidth() / 2, bounds.getY()
						+ bounds.getHeight() - hoverOffset, model.iconImages[1]);
				break;

			case 1:
				canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
						- model.iconImages[0].getWidth() / 2, bounds.getY()
						+ bounds.getHeight() - hoverOffset, model.iconImages[0]);
				break;

			case 2:
				canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
						- model.iconImages[3].getWidth() / 2, bounds.getY()
						+ bounds.getHeight() - hoverOffset, model.iconImages[3]);
				break;
			}
			velocityY--;
		}
	}

	@Override
	public void setPose(int i) {
	}
	/**
	 * Draws the sprite for its current state, taking the frame from animator.getPosition or
	 * getIndex; states without a case draw nothing.
	 */
	public void handleFall() {
		switch (getState()) {
		case 11:
		case 28:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.carImages[1]);
			canvas.drawImage(bounds.getX() + 11, bounds.getY() + 11, model.carImages[3]);
			break;

		case 3:
			// Rope frames cycle through images 0 to 3 for the body, 4 and 5 beside it, and 7 to 9
			// to the left, placed 5 px above the bottom.
			canvas.drawImage(bounds.getX(), bounds.getY(), model.ropeSegmentImages[ animator.getPosition() % 4]);
			canvas.drawImage(bounds.getX() - 10, bounds.getY(), model.ropeSegmentImages[4 + animator.getPosition() % 2]);
			canvas.drawImage(
					bounds.getX() - model.ropeSegmentImages[7 + animator.getPosition() % 3].getWidth(),
					bounds.getY()
							+ bounds.getHeight()
							- model.ropeSegmentImages[7 + animator.getPosition() % 3]
									.getHeight() - 5,
					model.ropeSegmentImages[7 + animator.getPosition() % 3]);
			break;

		// Same rope frames as state 3, plus two text lines centred above. The second line sits
		// canvas.fontLineHeight px lower.
		case -1:
			int pauseYOffset = 41;
			
			graphics.setColor(0, 0, 0);
			graphics.setFont(canvas.font);
			graphics.drawString(
					"\u665A\u4E86!",
					bounds.getX() + bounds.getWidth() / 2,
					(bounds.getY() - 10 - pauseYOffset) + 7, canvas.layoutD);
			graphics.drawString(
					"\u90FD\u95EA\u5F00~",
					bounds.getX() + bounds.getWidth() / 2,
					(bounds.getY() - 10 - pauseYOffset)
							+ canvas.fontLineHeight + 7, canvas.layoutD);

			canvas.drawImage(bounds.getX(), bounds.getY(), model.ropeSegmentImages[animator.getPosition() % 4]);
			canvas.drawImage(bounds.getX() - 10, bounds.getY(), model.ropeSegmentImages[4 + animator.getPosition() % 2]);
			canvas.drawImage(
					bounds.getX() - model.ropeSegmentImages[7 + animator.getPosition() % 3].getWidth(),
					bounds.getY()
							+ bounds.getHeight()
							- model.ropeSegmentImages[7 + animator.getPosition() % 3]
									.getHeight() - 5,
					model.ropeSegmentImages[7 + animator.getPosition() % 3]);
			break;

		case 7:
			if (isPaused())
				break;
			// The first six positions play fixed frames; from position 6 on, the door images
			// alternate between even and odd positions.
			if (animator.getPosition() < 6) {
				switch (animator.getPosition()) {
				default:
					break;

				case 0:
					canvas.drawImage(bounds.getX() - model.boxImages[1].getWidth(),
							bounds.getY(), model.boxImages[1]);
					canvas.drawImage(bounds.getX(), bounds.getY(), model.wallImages[3]);
					canvas.drawImage(bounds.getX() - model.bottleImages[0].getWidth() / 2,
							bounds.getY(), model.bottleImages[0]);
					break;

				case 1:
				case 2:
				case 3:
					canvas.drawImage(bounds.getX() - model.boxImages[1].getWidth() - 70 + 40,
							bounds.getY() + 80, model.boxImages[1]);
					canvas.drawImage(bounds.getX(), bounds.getY(), model.wallImages[2]);
					canvas.drawImage(bounds.getX() - model.roofImages[4].getWidth() / 2,
							bounds.getY() - 15, model.roofImages[4]);
					canvas.drawImage(bounds.getX() - model.bottleImages[2].getWidth(),
							bounds.getY(), model.bottleImages[2]);
					break;

				case 4:
					canvas.drawImage(bounds.getX(), bounds.getY(), model.boxImages[0]);
					canvas.drawImage(bounds.getX() - model.bottleImages[0].getWidth(),
							bounds.getY() - 10, model.bottleImages[0]);
					break;

				case 5:
					canvas.drawImage(bounds.getX() - 10, bounds.getY() - 15,
							model.doorImages[0]);
					canvas.drawImage(bounds.getX(), bounds.getY(),
							model.boxImages[0]);
					break;
				}
				break;
			}
			if (animator.getPosition() % 2 == 0) {
				canvas.drawImage(bounds.getX() - 10, bounds.getY() - 15, model.doorImages[1]);
				canvas.drawImage(bounds.getX(), bounds.getY(), model.boxImages[0]);
				canvas.drawImage(bounds.getX() - model.doorImages[3].getWidth() + 5, bounds.getY() + 8, model.doorImages[3]);
			} else {
				canvas.drawImage(bounds.getX() - 10, bounds.getY() - 15, model.doorImages[2]);
				canvas.drawImage(bounds.getX(), bounds.getY() + 1, model.boxImages[0]);
				canvas.drawImage(bounds.getX() - model.doorImages[4].getWidth() + 5, bounds.getY() + 8, model.doorImages[4]);
			}
			break;

		case 14:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.ropeImages[0]);
			canvas.drawImage(bounds.getX() + 12, bounds.getY(), model.ropeImages[1]);
			setPose(0);
			break;

		case 10:
			// Car image 2 shows for positions 0 and 1, then car image 0 with a rope image 20 px to
			// the right.
			if (animator.getPosition() < 2)
				canvas.drawImage(bounds.getX(), bounds.getY(), model.carImages[2]);
			else {
				canvas.drawImage(bounds.getX(), bounds.getY(), model.carImages[0]);
				canvas.drawImage(bounds.getX() + 20, bounds.getY(), model.ropeImages[1]);
			}
			break;

		case 9:
		case 26:
		case 27:
			// pressed is set in state 14 when a block arrives at tick 0 with no idle time; it
			// selects car image 6 with a two-frame overlay.
			if (pressed) {
				canvas.drawImage(bounds.getX(), bounds.getY(), model.carImages[6]);
				canvas.drawImage(bounds.getX() + 12, bounds.getY(), model.ropeImages[1]);
				if (animator.getPosition() % 2 == 0)
					canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
							- model.carImages[4].getWidth() / 2 - 10, bounds.getY(), model.carImages[4]);
				else
					canvas.drawImage(bounds.getX() + bounds.getWidth() / 2
							- model.carImages[5].getWidth() / 2 - 10, bounds.getY(), model.carImages[5]);
			} else {
				canvas.drawImage(bounds.getX(), bounds.getY(), model.carImages[0]);
				canvas.drawImage(bounds.getX() + 20, bounds.getY(), model.ropeImages[1]);
			}
			break;

		case 18:
			if (animator.getPosition() == 0)
				canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[0]);
			else
				canvas.drawImage(bounds.getX(), bounds.getY(), model.barrelImages[0]);
			break;

		case 15:
			// Position 0 shows the first trash image; later positions alternate images 1 and 2.
			if (animator.getPosition() == 0) {
				canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[0]);
				break;
			}
			if (animator.getPosition() % 2 == 0)
				canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[1]);
			else
				canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[2]);
			break;

		case 31:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[2]);
			break;

		case 30:
			// Only position 0 draws; later positions leave the sprite undrawn.
			if (animator.getPosition() < 1)
				canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[0]);
			break;

		case 17:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.trashImages[animator.getIndex()]);
			// StudentSprite's own setPose is empty, so these pose calls change nothing here.
			setPose(0);
			switch (animator.getPosition()) {
			case 0:
				canvas.drawImage(bounds.getX(),
						bounds.getY() - model.bottleImages[0].getHeight() / 2, model.bottleImages[0]);
				setPose(1);
				break;

			case 1:
				canvas.drawImage(bounds.getX(),
						bounds.getY() - model.bottleImages[1].getHeight() / 2, model.bottleImages[1]);
				canvas.drawImage(bounds.getX(), model.getGroundY()
						- model.sideSigns[1].getHeight(), model.sideSigns[1]);
				setPose(2);
				break;

			case 2:
				canvas.drawImage(bounds.getX(),
						bounds.getY() - model.bottleImages[2].getHeight() / 2, model.bottleImages[2]);
				setPose(1);
				break;

			case 3:
				setPose(2);
				break;
			}
			break;

		case 22:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.wallImages[animator.getIndex()]);
			// With wall frame 4, an extra image alternates between two frames placed 39 px and 43
			// px down.
			if (animator.getIndex() == 4)
				if (animator.getPosition() % 2 == 0) {
					canvas.drawImage(bounds.getX() + 31, bounds.getY() + 39, model.wallImages[5]);
				} else {
					canvas.drawImage(bounds.getX() + 31, bounds.getY() + 43, model.wallImages[6]);
				}
			// On position 4 the roof image is centred on the left edge of the bounds.
			if (animator.getPosition() != 4)
				break;
			canvas.drawImage(bounds.getX() - model.roofImages[4].getWidth() / 2,
					bounds.getY(), model.roofImages[4]);
			break;

		case 21:
			canvas.drawImage(bounds.getX(), bounds.getY(), model.wallImages[animator.getIndex()]);
			// For positions 0 to 3 the roof frame is centred over the wall image: a roof 60 px
			// wide over a 40 px wall starts 10 px left of bounds.getX().
			if (animator.getPosition() < 4)
				canvas.drawImage(bounds.getX()
						- (model.roofImages[animator.getPosition()].getWidth() - model.wallImages[animator.getIndex()]
										.getWidth()) / 2, bounds.getY(),
						model.roofImages[animator.getPosition()]);
			break;

		case 25:
			// position % 3 gives fence 0, fence 1, then nothing, so the fence flickers on a
			// three-frame cycle.
			switch (animator.getPosition() % 3) {
			case 0:
				canvas.drawImage(bounds.getX(), bounds.getY(), model.fenceImages[0]);
				break;

			case 1:
				canvas.drawImage(bounds.getX(), bounds.getY(), model.fenceImages[1]);
				break;
			}
			break;
		}
	}

	/**
	 * Advances the current state by one step; states without a case stand still.
	 */
	public void tick() {
		switch (getState()) {
		case 25:
			animator.commit();
			moveWithBounce(0);
			break;

		case 17:
			// The frame comes from fallSequence; positions 0 and 1 take pose sizes 6 and 7,
			// position 2 takes 8 and 9, and each keeps the bottom on model.getGroundY().
			animator.pick(fallSequence);
			switch (animator.getPosition()) {
			case 0:
			case 1:
				bounds.setSize(
						model.poseOffsets[getActionId()][6],
						model.poseOffsets[getActionId()][7]);
				bounds.setY(model.getGroundY()
						- model.poseOffsets[getActionId()][7]);
				break;

			case 2:
				bounds.setSize(
						model.poseOffsets[getActionId()][8],
						model.poseOffsets[getActionId()][9]);
				bounds.setY(model.getGroundY()
						- model.poseOffsets[getActionId()][9]);
				break;
			}
			// Zero health ends in state 12 without scrolling; otherwise the sprite drifts left
			// through scrollAway.
			if (getHealth() <= 0) {
				setState(12, false);
				break;
			}
			scroll();
			break;

		case 18:
			animator.commit();
			// After position 0 the bounds take the walk size, again resting on the ground line.
			if (animator.getPosition() != 0) {
				bounds.setSize(model.walkOffsets[getActionId()][0],
						model.walkOffsets[getActionId()][1]);
				bounds.setY(model.getGroundY()
						- model.walkOffsets[getActionId()][1]);
			}
			if (getHealth() <= 0) {
				setState(12, false);
				break;
			}
			scroll();
			break;

		case 30:
			animator.commit();
			break;

		case 31:
			bounds.setX(bounds.getX() - 20);
			bounds.setY(bounds.getY() - 5);
			if (attacking) {
				scroll();
				break;
			}
			// The sprite slides 20 px left and 5 px up per tick until x drops below -screenWidth/2.
			// It is then parked just off the left edge, and later ticks only scroll.
			if (bounds.getX() < -canvas.screenWidth / 2) {
				attacking = true;
				bounds.setX(0 - bounds.getWidth());
				model.setGuardStunned(false);
				if (getHealth() <= 0)
					setState(12, false);
			}
			break;

		case -1:
			// Moves right 5 px per tick, capped at x 50, with bounds sized to the current rope
			// frame.
			bounds.translate(5, 0);
			bounds.setSize(model.ropeSegmentImages[animator.getPosition() % 4].getWidth(), model.ropeSegmentImages[animator.getPosition() % 4].getHeight());
			if (bounds.getX() > 50)
				bounds.setX(50);
			animator.commit();
			// frameTick limits this to one switch: the first nonzero multiple of 10 moves to state
			// 3 and sets model.flashFrames to 30.
			if (frameTick < 1) {
				if (animator.getPosition() != 0 && animator.getPosition() % 10 == 0) {
					frameTick++;
					if (frameTick == 1) {
						setState(3, false);
						model.flashFrames = 30;
					}
				}
			}
			break;

		case 3:
			animator.commit();
			// Coming from 14, the sprite moves right 20 px per tick without the cap; otherwise it
			// switches to 26 once its right edge plus stateTimer passes the first pickup: a pickup
			// at 120, x 50, width 40 and stateTimer 35 give 120 - 125 < 0.
			if (previousState == 14) {
				bounds.translate(20, 0);
			} else if (model.pickups[0].bounds.getX() - (bounds.getX() + bounds.getWidth() + stateTimer) < 0)
				setState(26, false);
			else {
				bounds.translate(5, 0);
				if (bounds.getX() > 50)
					bounds.setX(50);
			}
			break;

		case 14:
			// flashing and a return from 28 break out before the reset at the bottom, so the
			// model's flags stay as they are on those paths.
			if (flashing) {
				setState(26, false);
				break;
			}
			if (previousState == 28) {
				setState(3, false);
				bounds.setY(canvas.screenHeight - bounds.getHeight() - 34);
				break;
			}
			// hitCooldown comes before a block: it is used up here and starts state 21 with icon
			// 2.
			if (hitCooldown) {
				setState(21, false);
				hitCooldown = false;
				showIcon(2, 3);
			} else if (model.isBlocked()) {
				// A block within 3 + model.maxExtra ticks starts state 9, and a later one sends
				// the sprite flying; icon 1 and pressed are given only for a block at tick 0 with
				// no idle time.
				if (model.getTick() < 3 + model.maxExtra) {
					if (model.getTick() == 0 && idleTimer == 0) {
						showIcon(1, 3);
						pressed = true;
					} else {
						showIcon(0, 3);
					}
					setState(9, false);
				} else {
					showIcon(-1, 3);
					setFlying(true);
				}
				idleTimer = 0;
			} else if (idleTimer < model.waitLimit)
				idleTimer++;
			else {
				velocityX = -1;
				velocityY = 3;
				setFlying(true);
				idleTimer = 0;
			}
			// Clears the model's blocked, paused and tick state so the next tick in state 14
			// starts over.
			model.setBlocked(false);
			model.setPaused(false);
			model.resetTick();
			break;

		case 9:
		case 10:
		case 26:
			// Moves right 20 px per tick, capped at 50, while idleSequence plays; its end leads to
			// 11, and each frame sizes bounds from the seatPositions pair at index * 2.
			bounds.translate(20, 0);
			if (bounds.getX() > 50)
				bounds.setX(50);
			animator.advance(idleSequence);
			if (animator.isFinished())
				setState(11, false);
			else {
				// lowQuality uses fallSpeeds even when pressed is set.
				if (model.lowQuality)
					moveWithOffsets(0, fallSpeeds);
				else if (pressed)
					moveWithOffsets(0, slowFallSpeeds);
				else
					moveWithOffsets(0, fallSpeeds);
				bounds.setSize(
						model.seatPositions[actionId][animator.getIndex() * 2],
						model.seatPositions[actionId][animator.getIndex() * 2 + 1]);
			}
			break;

		case 27:
			bounds.translate(20, 0);
			if (bounds.getX() > 50)
				bounds.setX(50);
			animator.advance(idleSequence);
			// State 27 works like 9, but it ends in 28 and always uses fallSpeeds.
			if (animator.isFinished())
				setState(28, false);
			else {
				moveWithOffsets(0, fallSpeeds);
				bounds.setSize(
						model.seatPositions[actionId][animator.getIndex() * 2],
						model.seatPositions[actionId][animator.getIndex() * 2 + 1]);
			}
			break;

		case 28:
		case 11:
			// While invisible, jumpSequence drives the vertical offsets; its end makes the sprite
			// visible and switches it to bounce movement.
			if (!isVisible()) {
				animator.advance(jumpSequence);
				if (animator.isFinished()) {
					setVisible(true);
					moveWithBounce(0);
				} else {
					moveWithOffsets(0, bounceTimes);
				}
			} else
				moveWithBounce(0);
			// State 11 polls flapWings; state 28 waits until y passes the ground line,
			// screenHeight - height - 34 (320 - 40 - 34 = 246), then snaps onto it and enters 14.
			if (getState() != 28) {
				flapWings();
			} else if (bounds.getY() > canvas.screenHeight - bounds.getHeight() - 34) {
				setState(14, false);
				bounds.setY(canvas.screenHeight - bounds.getHeight() - 34);
				setLanded(false);
			}
			break;

		case 22:
			// Same pattern as 11, but with shootSequence and pauseTimes, and bounds sized from
			// sitOffsets while the sprite is hidden.
			if (!isVisible()) {
				animator.pick(shootSequence);
				if (animator.isFinished()) {
					setVisible(true);
					moveWithBounce(0);
				} else {
					moveWithOffsets(0, pauseTimes);
					bounds.setSize(model.sitOffsets[animator.getIndex() * 2], model.sitOffsets[animator.getIndex() * 2 + 1]);
				}
			} else
				moveWithBounce(0);
			flapWings();
			break;

		case 15:
			animator.commit();
			// After position 0, odd and even positions alternate between two pose sizes.
			if (animator.getPosition() != 0) {
				if (animator.getPosition() % 2 == 0)
					bounds.setSize(model.poseOffsets[getActionId()][2],
							model.poseOffsets[getActionId()][3]);
				else
					bounds.setSize(model.poseOffsets[getActionId()][4],
							model.poseOffsets[getActionId()][5]);
			}
			moveWithBounce(0);
			break;

		case 21:
			animator.advance(deathSequence);
			if (animator.isFinished())
				setState(22, false);
			else
				moveWithOffsets(0, yOffsets);
			break;

		case 7:
			if (isPaused())
				break;
			animator.commit();
			// State 7 lasts while the position stays at or below 30 + holdBonus; at the end energy
			// resets, 22 follows, and model.scareTimer becomes 10, which scrollAway uses as its
			// leftward step.
			if (animator.getPosition() > 30 + holdBonus) {
				resetEnergy();
				setState(22, false);
				model.scareTimer = 10;
			}
			break;

		case 29:
			scroll();
			break;
		}
	}

	/**
	 * true picks 15 for layout kinds 0, 1 and 2, and otherwise 18 with the combo reset; false
	 * always picks 15.
	 */
	public void setFlying(boolean flag) {
		if (flag) {
			if (model.getLayoutKind() == 0 || model.getLayoutKind() == 1
					|| model.getLayoutKind() == 2)
				setState(15, false);
			else {
				setState(18, false);
				resetCombo();
			}
		} else
			setState(15, false);
	}

	public void flapWings() {
		// The tick advances only while the model is paused; a block at or beyond 3 +
		// model.maxExtra, the same limit state 14 uses, shows icon -1 and leads to 15.
		if (model.isPaused()) {
			model.advanceTick();
			if (model.isBlocked()
					&& model.getTick() >= 3 + model.maxExtra) {
				showIcon(-1, 3);
				setFlying(false);
				model.setBlocked(false);
				model.resetTick();
			}
		}
	}

	/**
	 * Counts model.tickCount down by one per update, never below zero.
	 */
	public void decayTimer() {
		if (model.tickCount > 0) {
			model.tickCount--;
			if (model.tickCount < 0)
				model.tickCount = 0;
		}
	}

	public void update() {
		tick();
		handleRun();
		// checkFinish runs after tick, so a state set by tick in this update can still be replaced
		// by 27 or 28.
		checkFinish();
		decayTimer();
		tickEffectTimer();
		tickMessageTimer();
	}

	public void checkFinish() {
		// grounded keeps this to a single firing per run; it waits until model.columnsFinished is
		// set and the last visible pickup is left of x 50.
		if (model.columnsFinished
				&& !grounded
				&& model.pickups[model.visibleColumns - 1].bounds.getX() < 50) {
			model.setGuardStunned(true);
			model.setInputLocked(true);
			grounded = true;
			model.spawnDone = false;
			// States 9, 10, 7 and 21 go straight to the descent in 28; the others first play state
			// 27, which then leads to 28.
			if (getState() == 9 || getState() == 10 || getState() == 7 || getState() == 21)
				setState(28, false);
			else
				setState(27, false);
		}
	}
	public void scrollAway() {
		int offsetX = 0;
		// Moves left by model.scareTimer px per call; a value of 0 holds the sprite still.
		bounds.translate(-model.scareTimer, 0);
		int startX;
		if (getState() == 31)
			startX = -10;
		else
			startX = -10;
		// Once the right edge is left of -10, the sprite is reset into state 9 at y 0 and landed,
		// so draw blinks it. For example, x -40, width 35 and scareTimer 10 give a right edge of
		// -15 and trigger the reset.
		if (bounds.getX() + bounds.getWidth() < startX) {
			setLanded(true);
			setActive(true);
			resetCounter();
			skipBounce = true;
			setState(9, false);
			vibrating = false;
			pressed = false;
			model.setPaused(false);
			model.setBlocked(false);
			model.resetTick();
			bounds.setY(0);
		}
	}

	public void scroll() {
		scrollAway();
	}

	public void handleRun() {
		// landed lasts 31 updates: the counter is cleared once it passes 30.
		if (isLanded()) {
			incrementCounter();
			if (getCounter() > 30) {
				setLanded(false);
				resetCounter();
			}
		}
	}

	/** An item's change of health; 0 leaves it alone. */
	public void setPrimaryEffect(int amount) {
		if (amount != 0)
			changeHealth(amount);
	}

	/** An item's change of energy; 0 leaves it alone. */
	public void setSecondaryEffect(int amount) {
		if (amount != 0)
			addEnergy(amount);
	}

	public void setEffectTime(int time) {
		effectTime = time;
	}

	public void setAirborne(boolean flag) {
		airborne = flag;
	}

	// Selects the icon drawn above the sprite and how many frames it stays visible
	public void showIcon(int iconId, int duration) {
		// velocityX and velocityY are reused as the icon id and the remaining draws; ids other
		// than -1, 0, 1 and 2 show nothing but still use up the count.
		velocityX = iconId;
		velocityY = duration;
	}
}
