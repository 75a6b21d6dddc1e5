/*
 * Tracks one fighter's horizontal position through a state number and a per-state step counter,
 * which the caller advances one frame at a time. receiveAttack and fireAttack switch states and
 * return codes for the caller. stepMovement, updateKnockback, updateHitFlight and tickState each
 * move x by fixed offsets keyed on step, adding when facing is 1 and subtracting otherwise. Guard
 * status comes from random rolls against percentage limits in GameConfig.
 */
import java.util.Random;

public class Fighter {
	private int actionType = 0;
	private int comboCount = 0;
	private int x = 0;
	private int boundary = 0;
	private int kind = 0;
	private int state = 0;
	private int targetX = 0;
	private int step = 0;
	private int facing = 1;
	private int knockback = 0;
	private boolean guarding = false;
	private int roll = 0;
	private Random random = null;

	Fighter(int actionType, int kind, int x, int facing) {
		this.actionType = actionType;
		this.kind = kind;
		if (this.kind == 1) {
			// Kinds 1 and 2 get their own boundary and any other kind gets 218. updateBoundary, by
			// contrast, leaves the value unchanged for input outside 1 to 3.
			this.boundary = 177;
		} else if (this.kind == 2) {
			this.boundary = 198;
		} else {
			this.boundary = 218;
		}

		this.x = x;
		this.facing = facing;
		this.state = 0;
		// A random starting step means fighters built together reach the end of tickState's idle
		// cycle at different times.
		this.step = randomRange(0, GameConfig.maxIdleSteps);
		this.loadAttackTimer();
	}

	public void moveBack(int distance) {
		this.x -= distance;
	}

	public void moveForward(int distance) {
		this.x += distance;
	}

	public int getActionType() {
		return this.actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getKind() {
		return this.kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getBoundary() {
		return this.boundary;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStep() {
		return this.step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getFacing() {
		return this.facing;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}

	public boolean isGuarding() {
		return this.guarding;
	}

	public void setGuarding(boolean guarding) {
		this.guarding = guarding;
	}

	public int getRoll() {
		return this.roll;
	}

	public void updateBoundary(int dir) {
		if (dir == 1) {
			this.boundary = 177;
		} else if (dir == 2) {
			this.boundary = 198;
		} else if (dir == 3) {
			this.boundary = 218;
		}
	}

	/**
	 * knockback accumulates the total push. targetX follows x only while it stays above
	 * -guardRange; past that point, the gap that receiveAttack checks keeps growing.
	 */
	public void knockBack(int amount) {
		this.x -= amount;
		this.knockback -= amount;
		if (this.targetX > -GameConfig.guardRange) {
			this.targetX -= amount;
		}
	}

	private void startHitstun(int unusedA, int unusedB) {
		this.setState(3);
		this.step = 0;
	}

	private void startRecovery() {
		this.setState(4);
		this.step = 0;
	}

	/**
	 * Returns 5 if already in state 5, 1 when types 1, 2, 3 or 8 block, and 7 when such a block
	 * breaks. Returns 4 for type 4, 2 for types 5, 7 and 9, 3 for type 6, and 0 for any other
	 * type.
	 */
	public int receiveAttack(int damage, int side, int targetX) {
		if (this.state == 5) {
			return 5;
		} else {
			switch(this.actionType) {
			case 1:
			case 2:
			case 3:
			case 8:
				if (side == 1) {
					this.x = targetX - 20;
				} else {
					this.x = targetX + 20;
				}

				if (this.state != 2) {
					if (GameConfig.difficulty == 3) {
						this.rollBlock(2);
					}

					this.setState(2);
					this.targetX = this.x;
				} else if (GameConfig.difficulty == 3 && (this.targetX < this.x - GameConfig.guardRange || this.targetX > this.x + GameConfig.guardRange)) {
					this.setState(5);
					this.step = 0;
					this.rollBlock(3);
					return 7;
				}

				return 1;
			case 4:
				this.startHitstun(damage, side);
				this.rollBlock(2);
				return 4;
			case 5:
			case 7:
			case 9:
				this.startHitstun(damage, side);
				this.rollBlock(2);
				return 2;
			case 6:
				this.startRecovery();
				this.rollBlock(2);
				return 3;
			default:
				return 0;
			}
		}
	}

	/**
	 * State 4 snaps to target, adds 10 at step 1 and then 15 per call from step 7 on, with no exit
	 * of its own. In states 3 and 13, types other than 4, 5, 7 and 9 leave both x and step
	 * untouched.
	 */
	public void stepMovement(int target) {
		if (this.state != 3 && this.state != 13) {
			if (this.state == 4) {
				if (this.step == 0) {
					if (this.facing == 1) {
						this.x = target + 25;
					} else {
						this.x = target - 25;
					}
				} else if (this.step == 1) {
					if (this.facing == 1) {
						this.x += 10;
					} else {
						this.x -= 10;
					}
				} else if (this.step >= 7) {
					if (this.facing == 1) {
						this.x += 15;
					} else {
						this.x -= 15;
					}
				}

				++this.step;
			}
		} else if (this.actionType != 9 && this.actionType != 5) {
			if (this.actionType == 7) {
				if (this.step == 6) {
					this.state = 0;
					this.step = 0;
					this.guarding = false;
				} else {
					if (this.step == 0) {
						if (this.facing == 1) {
							this.x = target + 25;
						} else {
							this.x = target - 25;
						}
					} else if (this.step == 1) {
						if (this.facing == 1) {
							this.x += 10;
						} else {
							this.x -= 10;
						}
					}

					++this.step;
				}
			} else if (this.actionType == 4) {
				if (this.step == 7) {
					this.state = 0;
					this.step = 0;
					this.guarding = false;
				} else {
					if (this.step == 0) {
						if (this.facing == 1) {
							this.x = target + 25;
						} else {
							this.x = target - 25;
						}
					} else if (this.step == 1) {
						if (this.facing == 1) {
							this.x += 10;
						} else {
							this.x -= 10;
						}
					} else if (this.step == 4) {
						if (this.facing == 1) {
							this.x -= 22;
						} else {
							this.x += 22;
						}
					} else if (this.step == 5) {
						if (this.facing == 1) {
							this.x -= 3;
						} else {
							this.x += 3;
						}
					} else if (this.step == 6) {
						if (this.facing == 1) {
							this.x -= 10;
						} else {
							this.x += 10;
						}
					}

					++this.step;
				}
			}
		} else if (this.step == 6) {
			this.state = 0;
			this.step = 0;
			this.guarding = false;
		} else {
			if (this.step == 0) {
				if (this.facing == 1) {
					this.x = target + 20;
				} else {
					this.x = target - 20;
				}
			} else if (this.step == 1) {
				if (this.facing == 1) {
					this.x += 10;
				} else {
					this.x -= 10;
				}
			}

			++this.step;
		}

	}

	public void tickState() {
		// When step reaches maxIdleSteps, the fighter rolls a type-1 guard and restarts the cycle.
		// At step 10 any guard is dropped.
		if (this.step >= GameConfig.maxIdleSteps) {
			this.rollBlock(1);
			this.setState(0);
			this.step = 0;
		} else if (this.step == 10) {
			if (this.guarding) {
				this.guarding = false;
			}

			++this.step;
		} else {
			++this.step;
		}

	}

	public void resetState() {
		this.setState(0);
		this.step = 0;
	}

	/**
	 * Types 4, 5 and 7 need comboCount calls before the attack fires. With a count of 3, the first
	 * two calls enter state 6 and return false, and the third enters state 5 and returns true.
	 * Nothing here refills the count; loadAttackTimer does that.
	 */
	public boolean fireAttack() {
		switch(this.actionType) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 9:
			this.setState(5);
			this.step = 1;
			return true;
		case 4:
		case 5:
		case 7:
			--this.comboCount;
			if (this.comboCount <= 0) {
				this.setState(5);
				this.step = 1;
				return true;
			}

			this.setState(6);
			this.step = 1;
			return false;
		default:
			return false;
		}
	}

	/**
	 * Steps 1 to 5 push the fighter away from base. Facing 1 with base 100 gives 120, 129, 144,
	 * 149 and 150, or 120, 135, 157, 164 and 165 with longKnockback. Step 6 ends the push only in
	 * state 6; in any other state, step keeps counting with no movement.
	 */
	public void updateKnockback(int base) {
		if (this.step == 1) {
			if (this.facing == 1) {
				this.x = base + 20;
			} else {
				this.x = base - 20;
			}
		} else if (this.step == 2) {
			if (GameConfig.longKnockback) {
				if (this.facing == 1) {
					this.x += 15;
				} else {
					this.x -= 15;
				}
			} else if (this.facing == 1) {
				this.x += 9;
			} else {
				this.x -= 9;
			}
		} else if (this.step == 3) {
			if (GameConfig.longKnockback) {
				if (this.facing == 1) {
					this.x += 22;
				} else {
					this.x -= 22;
				}
			} else if (this.facing == 1) {
				this.x += 15;
			} else {
				this.x -= 15;
			}
		} else if (this.step == 4) {
			if (GameConfig.longKnockback) {
				if (this.facing == 1) {
					this.x += 7;
				} else {
					this.x -= 7;
				}
			} else if (this.facing == 1) {
				this.x += 5;
			} else {
				this.x -= 5;
			}
		} else if (this.step == 5) {
			if (this.facing == 1) {
				this.x += 1;
			} else {
				--this.x;
			}
		} else if (this.step == 6 && this.state == 6) {
			this.resetState();
			this.guarding = false;
			return;
		}

		if (this.facing == 1) {
		}

		++this.step;
	}

	public void startFall() {
		this.setState(7);
		this.step = 1;
	}

	/**
	 * Moves 5, 10, 15, 5 and 1 at steps 1 to 5, for 36 in all. It then holds through step 14 and
	 * enters state 9 at step 15. startFall sets step to 1, so the first move is taken on the first
	 * call.
	 */
	public void updateHitFlight() {
		if (this.step == 1) {
			if (this.facing == 1) {
				this.x += 5;
			} else {
				this.x -= 5;
			}
		} else if (this.step == 2) {
			if (this.facing == 1) {
				this.x += 10;
			} else {
				this.x -= 10;
			}
		} else if (this.step == 3) {
			if (this.facing == 1) {
				this.x += 15;
			} else {
				this.x -= 15;
			}
		} else if (this.step == 4) {
			if (this.facing == 1) {
				this.x += 5;
			} else {
				this.x -= 5;
			}
		} else if (this.step == 5) {
			if (this.facing == 1) {
				this.x += 1;
			} else {
				--this.x;
			}
		} else if (this.step == 15) {
			this.setState(9);
			this.step = 0;
			return;
		}

		++this.step;
	}

	public void loadAttackTimer() {
		if (this.actionType == 4) {
			this.comboCount = GameConfig.comboHitsType4;
		} else if (this.actionType == 5) {
			this.comboCount = GameConfig.comboHitsType5;
		} else if (this.actionType == 7) {
			this.comboCount = GameConfig.comboHitsType7;
		} else {
			this.comboCount = 0;
		}

	}

	public void rollBlock(int type) {
		int chance = this.randomRange(0, 100);
		int limit = 0;
		if (type == 1) {
			limit = GameConfig.guardChanceIdle;
		} else if (type == 2) {
			limit = GameConfig.guardChanceHit;
		} else if (type == 3) {
			limit = GameConfig.guardChanceBreak;
		} else if (type == 4) {
			limit = GameConfig.guardChanceSpecial;
		}

		// chance runs from 0 to 99, so the limit acts as a percentage. An unknown type keeps a
		// limit of 0 and always clears the guard. roll comes out as 1 or 2.
		if (chance < limit) {
			this.guarding = true;
			this.roll = this.randomRange(1, 3);
		} else {
			this.guarding = false;
		}

	}

	public void clearGuard() {
		this.guarding = false;
	}

	// non-negative random value in [low, high)
	private int randomRange(int low, int high) {
		if (this.random == null) {
			this.random = new Random();
		}

		// high must be greater than low, since equal values would divide by zero.
		return (this.random.nextInt() >>> 1) % (high - low) + low;
	}
}
