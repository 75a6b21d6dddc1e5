/*
 * Models one fighter's per-frame movement and combat as integer state codes with a shared frame
 * counter, stateTimer. Callers choose a state through the start, select and combo methods and then
 * call updateAction once per frame. updateAction shifts posX by fixed per-frame offsets, ends the
 * state after a set number of frames and returns an event code. Stage 1 to 3 fixes the ground posY
 * at 177, 198 or 218. Timed actions report their damage through static GameConfig fields, while
 * takeDamage lowers hp itself and switches to the death state 99.
 */
import java.util.Random;

public class Hero {
   /**
    * State code; resetState and most finished states return it to 0, 99 is death, and other values
    * pick a branch in updateAction.
    */
   private int state = 0;
   /**
    * Frames spent in the current state; several methods wrap it through the four-frame cycle 0, 1,
    * 2, 3.
    */
   private int stateTimer = 0;
   /**
    * Value 1 moves toward lower posX using backStep; any other value moves toward higher posX
    * using forwardStep.
    */
   private int direction = 2;
   private int backStep = 7;
   private int forwardStep = 7;
   private int posX = 0;
   private int posY = 0;
   /**
    * Lane 1 to 3; setStage, increaseStage and decreaseStage keep posY matched to it.
    */
   private int stage = 2;
   private int reserved1 = 0;
   private int reserved2 = 0;
   /**
    * Starts at 180, the same cap heal enforces.
    */
   private int hp = 180;
   /**
    * Kept within 0..50 by addGauge.
    */
   private int gauge = 0;
   private int reserved3 = 0;
   private int reserved4 = 0;
   private int reserved5 = 0;
   /**
    * alignToTarget stops 20 px before this x.
    */
   private int targetX = 0;
   /**
    * Chosen by the roll methods; set to 2 on entering state 45, and reset to 0 on death and when
    * state 60 ends.
    */
   private int variant = 0;
   /**
    * posX where the current combo began; updateCombo measures forward travel from here.
    */
   private int comboStartX = 0;
   private int comboCount = 0;
   /**
    * 1..4, rolled on death.
    */
   private int deathVariant = 0;
   /**
    * Created on first use by whichever random method runs first.
    */
   private Random random = null;

   /**
    * setStage is not called here, so posY stays as passed even if it differs from the stage's
    * ground height.
    */
   Hero(int backStep, int forwardStep, int posX, int posY, int stage) {
      this.backStep = backStep;
      this.forwardStep = forwardStep;
      this.posX = posX;
      this.posY = posY;
      this.stage = stage;
   }

   public void moveForward() {
      this.posX += this.forwardStep;
   }

   public void moveBy(int d) {
      this.posX += d;
   }

   public void dashForward() {
      // Always toward higher x, whatever the direction.
      this.posX += 10;
   }

   public int getForwardStep() {
      return this.forwardStep;
   }

   public void resetState() {
      this.state = 0;
      this.stateTimer = 0;
   }

   public int getHp() {
      return this.hp;
   }

   /**
    * Returns true when this hit brings hp to 0 or below, e.g. hp 30 hit by 45 gives -15, stored as
    * 0. A non-negative hit while hp is already 0 returns true again and rolls a new death variant.
    */
   public boolean takeDamage(int amount) {
      this.hp -= amount;
      if(this.hp <= 0) {
         this.hp = 0;
         this.state = 99;
         this.variant = 0;
         this.comboCount = 0;
         this.deathVariant = this.randomBetween(1, 5);
         return true;
      } else {
         return false;
      }
   }

   public int getDeathVariant() {
      return this.deathVariant;
   }

   public int setHp(int value) {
      // No clamping; the stored value is returned as is.
      this.hp = value;
      return this.hp;
   }

   public void heal(int amount) {
      this.hp += amount;
      if(this.hp > 180) {
         this.hp = 180;
      }

   }

   public int getState() {
      return this.state;
   }

   public void setState(int value) {
      this.state = value;
   }

   public int getStateTimer() {
      return this.stateTimer;
   }

   public void setStateTimer(int value) {
      this.stateTimer = value;
   }

   public void incStateTimer() {
      ++this.stateTimer;
   }

   public int getPosX() {
      return this.posX;
   }

   public void setPosX(int value) {
      this.posX = value;
   }

   public int getPosY() {
      return this.posY;
   }

   public void setPosY(int value) {
      this.posY = value;
   }

   public void setDirection(int value) {
      this.direction = value;
   }

   public void setTargetX(int value) {
      this.targetX = value;
   }

   public void moveBack(int amount) {
      this.posX -= amount;
   }

   public int getStage() {
      return this.stage;
   }

   /**
    * Any stage other than 1 or 2 gets the stage-3 height of 218.
    */
   public void setStage(int value) {
      this.stage = value;
      if(this.stage == 1) {
         this.posY = 177;
      } else if(this.stage == 2) {
         this.posY = 198;
      } else {
         this.posY = 218;
      }

   }

   public int getGauge() {
      return this.gauge;
   }

   public void setVariant(int value) {
      this.variant = value;
   }

   public int getVariant() {
      return this.variant;
   }

   public void addGauge(int amount) {
      // Example: gauge 45 plus 10 gives 55, clamped to 50; a negative amount spends gauge down to
      // a floor of 0.
      this.gauge += amount;
      if(this.gauge > 50) {
         this.gauge = 50;
      }

      if(this.gauge < 0) {
         this.gauge = 0;
      }

   }

   public void clearGauge() {
      this.gauge = 0;
   }

   public void attackCombo() {
      // Staying in state 1 steps the timer 0, 1, 2, 3, 0, giving a four-frame loop; entering from
      // any other state restarts it at 0.
      if(this.state == 1) {
         this.direction = 2;
         if(this.stateTimer == 3) {
            this.stateTimer = 0;
         } else {
            ++this.stateTimer;
         }
      } else {
         this.direction = 2;
         this.state = 1;
         this.stateTimer = 0;
      }

   }

   public void startCombo() {
      // Stage 1 leaves posY unchanged.
      if(this.stage == 2) {
         this.posY = 187;
      } else if(this.stage == 3) {
         this.posY = 208;
      }

      // The timer continues the four-frame cycle only when coming from state 1; any other previous
      // state restarts it.
      if(this.state == 1) {
         if(this.stateTimer == 3) {
            this.stateTimer = 0;
         } else {
            ++this.stateTimer;
         }
      } else {
         this.stateTimer = 0;
      }

      this.state = 3;
   }

   public void decreaseStage() {
      // At stage 1 only the timer changes.
      if(this.stage == 2) {
         this.posY = 177;
         this.stage = 1;
      } else if(this.stage == 3) {
         this.posY = 198;
         this.stage = 2;
      }

      // The timer cycle advances whatever the current state is.
      if(this.stateTimer == 3) {
         this.stateTimer = 0;
      } else {
         ++this.stateTimer;
      }

   }

   public void moveUp() {
      // Changes posY only; stage stays the same.
      this.posY -= 10;
   }

   public void moveDown() {
      this.posY += 10;
   }

   public void startJump() {
      // Stage 3 leaves posY unchanged.
      if(this.stage == 1) {
         this.posY = 187;
      } else if(this.stage == 2) {
         this.posY = 208;
      }

      if(this.state == 1) {
         if(this.stateTimer == 3) {
            this.stateTimer = 0;
         } else {
            ++this.stateTimer;
         }
      } else {
         this.stateTimer = 0;
      }

      this.state = 4;
   }

   public void increaseStage() {
      // At stage 3 only the timer changes.
      if(this.stage == 1) {
         this.posY = 198;
         this.stage = 2;
      } else if(this.stage == 2) {
         this.posY = 218;
         this.stage = 3;
      }

      if(this.stateTimer == 3) {
         this.stateTimer = 0;
      } else {
         ++this.stateTimer;
      }

   }

   public void defendMove(int amount) {
      // Repeated calls cycle the timer through 0..3. posX shifts by amount whatever the direction,
      // after direction is forced to 2.
      if(this.state == 6) {
         if(this.stateTimer == 3) {
            this.stateTimer = 0;
         } else {
            ++this.stateTimer;
         }
      } else {
         this.state = 6;
         this.stateTimer = 0;
      }

      this.setDirection(2);
      this.posX += amount;
   }

   public void startDefend() {
      if(this.state == 6) {
         if(this.stateTimer == 3) {
            this.stateTimer = 0;
         } else {
            ++this.stateTimer;
         }
      } else {
         this.state = 6;
         this.stateTimer = 0;
      }

      this.setDirection(2);
   }

   /**
    * Maps action 9 to state 7, 7 to 8, 5 to 9 and 4 to 10. Other values keep the state but still
    * reset the timer.
    */
   public void selectAction(int action) {
      this.stateTimer = 0;
      if(action == 9) {
         this.state = 7;
      } else if(action == 7) {
         this.state = 8;
      } else if(action == 5) {
         this.state = 9;
      } else if(action == 4) {
         this.state = 10;
      }

   }

   public void startWalk() {
      this.state = 11;
      this.stateTimer = 0;
   }

   // Advances the current state by one frame and returns an event code for the caller (0 when nothing happened).
   public int updateAction() {
      // States not handled below (for example 0, 1, 3, 4, 6, 20, 99) return 0 and leave stateTimer
      // untouched. Hp is never lowered here; damage is only added to GameConfig.damageTotal.
      if(this.state != 7 && this.state != 8 && this.state != 9) {
         // State 10 moves on frames 0 and 1 and recoils 10+8+2+15 = 35 px the other way on frames
         // 4..7. With direction 2 and forwardStep 7 the net shift is 7+3-35 = -25. Frame 2 does
         // nothing.
         if(this.state == 10) {
            if(this.stateTimer == 3) {
               // The timer is bumped before returning, so event 9 fires on one call only and the
               // next call carries on at frame 4.
               ++this.stateTimer;
               return 9;
            }

            if(this.stateTimer == 8) {
               // hp is compared with the damage value, not lowered: if it would reach 0, the state
               // becomes 99, otherwise 0.
               if(this.hp <= GameConfig.action4Damage) {
                  this.state = 99;
                  this.stateTimer = 0;
               } else {
                  this.state = 0;
                  this.stateTimer = 0;
               }

               GameConfig.damageFlag = 1;
               GameConfig.damageTotal += GameConfig.action4Damage;
               return 1;
            }

            if(this.stateTimer == 0) {
               if(this.direction == 1) {
                  this.posX -= this.backStep;
               } else {
                  this.posX += this.forwardStep;
               }
            } else if(this.stateTimer == 1) {
               if(this.direction == 1) {
                  this.posX -= 3;
               } else {
                  this.posX += 3;
               }
            } else if(this.stateTimer == 4) {
               if(this.direction == 1) {
                  this.posX += 10;
               } else {
                  this.posX -= 10;
               }
            } else if(this.stateTimer == 5) {
               if(this.direction == 1) {
                  this.posX += 8;
               } else {
                  this.posX -= 8;
               }
            } else if(this.stateTimer == 6) {
               if(this.direction == 1) {
                  this.posX += 2;
               } else {
                  this.posX -= 2;
               }
            } else if(this.stateTimer == 7) {
               if(this.direction == 1) {
                  this.posX += 15;
               } else {
                  this.posX -= 15;
               }
            }

            ++this.stateTimer;
         } else if(this.state == 11) {
            // After six frames the walk hands over to state 60 without rolling a variant, unlike
            // state 30.
            if(this.stateTimer == 6) {
               this.state = 60;
               this.stateTimer = 0;
               return 5;
            }

            if(this.stateTimer == 0) {
               if(this.direction == 1) {
                  this.posX -= this.backStep;
               } else {
                  this.posX += this.forwardStep;
               }
            } else if(this.stateTimer == 1) {
               if(this.direction == 1) {
                  this.posX -= 3;
               } else {
                  this.posX += 3;
               }
            }

            ++this.stateTimer;
         } else if(this.state != 12 && this.state != 13) {
            if(this.state == 30) {
               // Runs before the timer check on every frame, so the approach steps happen on
               // frames 1 and 2.
               this.alignToTarget();
               if(this.stateTimer == 6) {
                  this.stateTimer = 0;
                  // The counter flag is used once per check: when set it is cleared and leads to
                  // state 60 with event 5; otherwise the state returns to 0 with event 6.
                  if(GameConfig.counterReady) {
                     GameConfig.counterReady = false;
                     this.setState(60);
                     this.rollRandomVariant();
                     return 5;
                  } else {
                     this.setState(0);
                     return 6;
                  }
               }

               ++this.stateTimer;
            } else if(this.state == 15) {
               if(this.stateTimer == 20) {
                  this.state = 0;
                  this.stateTimer = 0;
                  return 4;
               }

               ++this.stateTimer;
            } else if(this.state == 40) {
               if(this.stateTimer == 5) {
                  // No movement until frame 5, then a single jump of 45 px, or 77 px when
                  // powerUpActive is set with type 3, in the facing direction.
                  if(GameConfig.powerUpActive && GameConfig.powerUpType == 3) {
                     if(this.direction == 2) {
                        this.posX += 77;
                     } else {
                        this.posX -= 77;
                     }
                  } else if(this.direction == 2) {
                     this.posX += 45;
                  } else {
                     this.posX -= 45;
                  }

                  this.stateTimer = 0;
                  this.setState(0);
                  return 6;
               }

               ++this.stateTimer;
            } else if(this.state == 41) {
               if(this.stateTimer == 5) {
                  // Always toward higher x, whatever the direction.
                  this.posX += 77;
                  this.stateTimer = 0;
                  this.setState(0);
                  return 6;
               }

               ++this.stateTimer;
            } else if(this.state == 45) {
               if(this.stateTimer == 5) {
                  // Also forces direction 2 so later moves go forward.
                  this.posX += 120;
                  this.stateTimer = 0;
                  this.setState(0);
                  this.setDirection(2);
                  return 4;
               }

               ++this.stateTimer;
            } else if(this.state == 50) {
               // The timer is incremented before the event checks, so event 8 fires on the 8th
               // call, event 2 on the 10th, and the state ends with event 3 on the 27th, when the
               // timer reads 26.
               if(this.stateTimer == 26) {
                  this.stateTimer = 0;
                  this.setState(0);
                  return 3;
               }

               ++this.stateTimer;
               if(this.stateTimer == 10) {
                  return 2;
               }

               if(this.stateTimer == 8) {
                  return 8;
               }
            } else if(this.state == 60) {
               if(this.stateTimer == 6) {
                  this.state = 0;
                  this.stateTimer = 0;
                  // The variant rolled for this state is dropped when it ends.
                  this.variant = 0;
                  return 6;
               }

               ++this.stateTimer;
            } else if(this.state == 100) {
               if(this.stateTimer == 10) {
                  this.state = 0;
                  this.stateTimer = 0;
                  // Recenters the hero horizontally after 10 frames.
                  this.posX = GameConfig.screenWidth / 2;
                  return 4;
               }

               ++this.stateTimer;
            }
         } else {
            // States 12 and 13 wait five frames, then enter 45 with variant 2.
            if(this.stateTimer == 5) {
               this.state = 45;
               this.stateTimer = 0;
               this.variant = 2;
               return 5;
            }

            ++this.stateTimer;
         }
      } else {
         // The bump before returning makes this fire once: event 10 for state 7, event 9 for
         // states 8 and 9.
         if(this.stateTimer == 3) {
            ++this.stateTimer;
            if(this.state == 7) {
               return 10;
            }

            return 9;
         }

         // Frame 6 resolves the action. State 7 returns 7, while states 8 and 9 fall through to
         // return 1.
         if(this.stateTimer == 6) {
            if(this.state == 7) {
               if(this.hp <= GameConfig.action9Damage) {
                  this.state = 99;
                  this.stateTimer = 0;
               } else {
                  this.state = 0;
                  this.stateTimer = 0;
               }

               GameConfig.damageFlag = 1;
               GameConfig.damageTotal += GameConfig.action9Damage;
               return 7;
            }

            if(this.state == 8) {
               if(this.hp <= GameConfig.action7Damage) {
                  this.state = 99;
                  this.stateTimer = 0;
               } else {
                  this.state = 0;
                  this.stateTimer = 0;
               }

               GameConfig.damageFlag = 1;
               GameConfig.damageTotal += GameConfig.action7Damage;
            } else if(this.state == 9) {
               if(this.hp <= GameConfig.action5Damage) {
                  this.state = 99;
                  this.stateTimer = 0;
               } else {
                  this.state = 0;
                  this.stateTimer = 0;
               }

               GameConfig.damageFlag = 1;
               GameConfig.damageTotal += GameConfig.action5Damage;
            }

            return 1;
         }

         // Frames 0 and 1 step the same way as states 10 and 11.
         if(this.stateTimer == 0) {
            if(this.direction == 1) {
               this.posX -= this.backStep;
            } else {
               this.posX += this.forwardStep;
            }
         } else if(this.stateTimer == 1) {
            if(this.direction == 1) {
               this.posX -= 3;
            } else {
               this.posX += 3;
            }
         }

         ++this.stateTimer;
      }

      return 0;
   }

   public void startFall() {
      // updateAction has no branch for state 20, so it stays there until changed from outside.
      this.setState(20);
      this.stateTimer = 0;
   }

   public void dashFast() {
      // Doubles the normal step and advances the timer with no wrap and no state check.
      if(this.direction == 1) {
         this.posX -= this.backStep * 2;
      } else {
         this.posX += this.forwardStep * 2;
      }

      ++this.stateTimer;
   }

   public void startRun() {
      // State 30 is the approach toward targetX driven by updateAction.
      this.setState(30);
      this.stateTimer = 0;
   }

   public void startSlide() {
      this.setState(40);
      this.stateTimer = 0;
   }

   public void startRecover() {
      this.setState(50);
      this.stateTimer = 0;
   }

   public void startIdle() {
      // State 13 leads into state 45 after five frames.
      this.setState(13);
      this.stateTimer = 0;
   }

   public void rollVariantChance(int chance, int newV, int posX) {
      if(this.random == null) {
         this.random = new Random();
      }

      // chance is a percentage: the roll is 0..99, so chance 30 picks newV for rolls 0..29. Any
      // chance of 100 or more always picks newV, and 0 or less never does.
      if(this.randomBetween(0, 100) < chance) {
         this.variant = newV;
      } else {
         this.variant = 0;
      }

      this.comboStartX = posX;
   }

   // Picks one of the variants 0..3 with equal chance.
   public void rollRandomVariant() {
      if(this.random == null) {
         this.random = new Random();
      }

      int roll = this.randomBetween(0, 100);

      // Each pass removes one 25-wide bucket. Example: roll 60 becomes 35 and then 10, which is
      // below 25 at index 2.
      for(int index = 0; index < 4; ++index) {
         if(roll < 25) {
            this.variant = index;
            return;
         }

         roll -= 25;
      }

      this.variant = 0;
   }

   public void setComboState(int count, int posX) {
      this.comboCount = count;
      this.comboStartX = posX;
   }

   public int getComboCount() {
      return this.comboCount;
   }

   public void setComboCount(int count) {
      this.comboCount = count;
   }

   // Drops a short combo once the hero has moved more than 10 px past its start.
   public void updateCombo(int newPosX) {
      // State 45 is exempt. Combos of 10 or more survive, and only travel toward higher x counts.
      // Example: start 100, newPosX 111 gives 11 > 10, so a count of 4 drops to 0 while 12 stays.
      if(this.state != 45) {
         if(this.comboCount > 0 && newPosX - this.comboStartX > 10) {
            if(this.comboCount < 10) {
               this.comboCount = 0;
            }

         }
      }
   }

   // Moves toward the target but stops 20 px short of it.
   public void alignToTarget() {
      // A 38 px step on frame 1 and a 2 px step on frame 2, each clamped. Example: posX 100,
      // target 150, direction 2 gives 138, clamped to 130.
      if(this.stateTimer == 1) {
         if(this.direction == 2) {
            this.posX += 38;
            if(this.posX > this.targetX - 20) {
               this.posX = this.targetX - 20;
            }
         } else {
            this.posX -= 38;
            if(this.posX < this.targetX + 20) {
               this.posX = this.targetX + 20;
            }
         }
      } else if(this.stateTimer == 2) {
         if(this.direction == 2) {
            this.posX += 2;
            if(this.posX > this.targetX - 20) {
               this.posX = this.targetX - 20;
            }
         } else {
            this.posX -= 2;
            if(this.posX < this.targetX + 20) {
               this.posX = this.targetX + 20;
            }
         }
      }

   }

   private int randomBetween(int min, int max) {
      if(this.random == null) {
         this.random = new Random();
      }

      // The unsigned shift clears the sign bit so the remainder is never negative; the result lies
      // in min..max-1, e.g. (1, 5) gives 1..4.
      return (this.random.nextInt() >>> 1) % (max - min) + min;
   }
}
