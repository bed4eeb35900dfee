package com.tellelio.player.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.SkinPackInterface;
import java.text.DecimalFormat;

/**
 * Player seat controls for the table: fold, call or check, and bet or raise, with a pop-up chip
 * keyboard and pot-fraction presets. The bet amount lives in the shared static values below.
 */
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface {
    AppGameActivity activity;

    /*
     * Player Layout Elements
     */
    RelativeLayout playerLayout;
    ViewPropertyAnimator viewPropertyAnimator;

    /*
     * Player Action layout Elements
     */
    TextView action1Txt;
    TextView action2Txt;
    TextView action2Val;
    TextView action3Txt;
    TextView playerChipsLargeTxt;
    RelativeLayout blueBorder;
    ImageView chipsLargeImage;
    TextView action1Image;
    TextView action2Image;
    TextView action3Image;
    RelativeLayout keyboardOuterLayout;

    /*
     * Player actions Layout
     */
    Button halfPotBetOrRaiseButton;
    Button fullPotBetOrRaiseButton;
    Button threeFourthPotBetOrRaiseButton;
    Button allInBetOrrRaiseButton;
    /**
     * In initPlayerActionsUI these flags only decide whether a touch recolours the button; the
     * click handlers run either way.
     */
    boolean allInButtonEnabled = true;
    boolean potButtonEnabled = true;
    boolean threeFourthButtonEnabled = true;
    boolean halfPotButtonEnabled = true;

    /*
     * Bet & Raise Value layout
     */
    RelativeLayout betOrRaiseValueLayout;
    TextView betOrRaiseValueTxt;
    CustomEditText betOrRaiseValueEditTxt;
    RelativeLayout betOrRaiseConfirmLayout;
    TextView betRaiseConfirmImg;

    /*
     * Keyboard layout
     */
    RelativeLayout keyboardLayout;
    private Animation keyBoardFadeIn;
    private Animation keyBoardFadeOut;

    RelativeLayout action1Layout;
    RelativeLayout action2Layout;
    RelativeLayout action3Layout;
    RelativeLayout playerCardsLargeLayout;
    LinearLayout playerActionLayout;
    boolean action1ButtonEnabled = true;
    boolean action3ButtonEnabled = true;

    /**
     * These statics are shared by every instance. MIN_CHIP starts at 0 and must be set above 0
     * before any preset button is pressed, or the long division there throws ArithmeticException.
     */
    public static long MIN_CHIP = 0;
    public static long BET_LEVEL = 0;
    public static long TOTAL_POT_VALUE = 0;
    public static long MAX_RAISE_VALUE = 0;

    /**
     * Groups thousands with commas, so 1300 shows as "1,300". The bet text fields therefore hold
     * grouped digits, not a plain number.
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");
    int activeSeatNo = 0;
    int mySeatNo = 0;

    boolean isFoldClick;
    boolean isCallClick;
    /**
     * True while the chip keyboard is open. Action 3 toggles it; fold and call close the keyboard
     * and clear it.
     */
    boolean betRaiseLayoutVisibleFlag = false;
    boolean clearAllInBetOrRaiseEditText = false;
    private boolean isUsingKeyBoardToBet = false;

    @Override
    public void initPlayerActionsUI() {
        action1Txt = (TextView) activity.findViewById(R.id.action_1_text);
        action2Txt = (TextView) activity.findViewById(R.id.action_2_text);
        action3Txt = (TextView) activity.findViewById(R.id.action_3_text);
        action2Val = (TextView) activity.findViewById(R.id.action_2_value);
        action1Layout = (RelativeLayout) activity.findViewById(R.id.action_1_layout);
        playerLayout = (RelativeLayout) activity.findViewById(R.id.player_layout);
        playerCardsLargeLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_large_layout);
        action1Image = (TextView) activity.findViewById(R.id.action_1_image);
        action2Image = (TextView) activity.findViewById(R.id.action_2_image);
        action3Image = (TextView) activity.findViewById(R.id.action_3_image);
        blueBorder = (RelativeLayout) activity.findViewById(R.id.blue_border);
        keyboardOuterLayout = (RelativeLayout) activity.findViewById(R.id.keyboard_outer_layout);
        action1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes an open chip keyboard before folding, so it does not stay on screen over
                // the lowered layout.
                if (betRaiseLayoutVisibleFlag) {
                    betRaiseLayoutVisibleFlag = false;
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                }

                isFoldClick = true;
                int playerActionLayTranslation = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
                // playerLayout slides for 600 ms and playerActionLayout for 400 ms. The listener
                // sits on the longer one, so its end fires after both have moved. Each click
                // replaces the listener on playerLayout's shared animator.
                viewPropertyAnimator = playerLayout.animate().translationY(playerActionLayTranslation).setDuration(600);
                playerActionLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        isFoldClick = false;
                        playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
                        blueBorder.setBackgroundColor(Color.parseColor("#434343"));
                        chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
                        action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        sendPlayerAction(1, 0);
                        action1Txt.setText("");
                        action2Txt.setText("");
                        action3Txt.setText("");
                        action2Val.setText("");
                        action1Image.setVisibility(View.INVISIBLE);
                        action2Image.setVisibility(View.INVISIBLE);
                        action3Image.setVisibility(View.INVISIBLE);
                        action1Layout.setClickable(false);
                        action2Layout.setClickable(false);
                        action3Layout.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
            }
        });

        action1Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressed colours show only on this player's turn. Returning false lets the click
                // listener still receive the tap.
                if (activeSeatNo == mySeatNo) {
                    if (action1ButtonEnabled) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            action1Layout.setBackgroundResource(R.drawable.pink_button_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                            action1Layout.setBackgroundResource(R.drawable.pink_button);
                        }
                    }
                }
                return false;
            }
        });

        action2Layout = (RelativeLayout) activity.findViewById(R.id.action_2_layout);
        action2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (betRaiseLayoutVisibleFlag) {
                    betRaiseLayoutVisibleFlag = false;
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                }

                isCallClick = true;
                // Same slide as fold, but both parts take 400 ms.
                int playerActionLayTranslation = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
                viewPropertyAnimator = playerLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                playerActionLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        isCallClick = false;
                        playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
                        blueBorder.setBackgroundColor(Color.parseColor("#434343"));
                        chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
                        action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        // Reads action2Txt before it is cleared below; reordering would always
                        // send nothing. PLAYER_ACTIONS entries 3 or 10 send action 3, entry 2
                        // sends action 2. Any other text sends nothing, yet the buttons are still
                        // greyed and disabled.
                        if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(3)) || action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(10))) {
                            sendPlayerAction(3, 0);
                        } else if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(2))) {
                            sendPlayerAction(2, 0);
                        }
                        action1Txt.setText("");
                        action2Txt.setText("");
                        action3Txt.setText("");
                        action2Val.setText("");
                        action1Image.setVisibility(View.INVISIBLE);
                        action2Image.setVisibility(View.INVISIBLE);
                        action3Image.setVisibility(View.INVISIBLE);
                        action1Layout.setClickable(false);
                        action2Layout.setClickable(false);
                        action3Layout.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });

            }
        });

        action2Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike actions 1 and 3, this button has no enabled flag, so it recolours on
                // every touch during the player's turn.
                if (activeSeatNo == mySeatNo) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        action2Layout.setBackgroundResource(R.drawable.blue_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        action2Layout.setBackgroundResource(R.drawable.blue_button);
                    }
                }
                return false;
            }
        });

        action3Layout = (RelativeLayout) activity.findViewById(R.id.action_3_layout);
        action3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the chip keyboard. On close, a non-empty shown amount is copied into the
                // edit field so both show the same value.
                isUsingKeyBoardToBet = false;
                if (betRaiseLayoutVisibleFlag) {
                    betRaiseLayoutVisibleFlag = false;
                    cancelKeyboardLayout();
                    if (betOrRaiseValueTxt.getText() != null && !betOrRaiseValueTxt.getText().toString().equals("")) {
                        betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
                    }
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                } else {
                    betRaiseLayoutVisibleFlag = true;
                    // Both the keyboard and its outer container must be visible before the
                    // fade-in, or nothing appears.
                    keyboardLayout.setVisibility(View.VISIBLE);
                    keyboardOuterLayout.setVisibility(View.VISIBLE);
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeIn);
                    keyboardLayout.startAnimation(keyBoardFadeIn);
                }
            }
        });

        action3Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (activeSeatNo == mySeatNo) {
                    if (action3ButtonEnabled) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            action3Layout.setBackgroundResource(R.drawable.green_button_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                            action3Layout.setBackgroundResource(R.drawable.green_button);
                        }
                    }
                }
                return false;
            }
        });

        betOrRaiseValueTxt = (TextView) activity.findViewById(R.id.bet_raise_chips_txt);
        betOrRaiseValueEditTxt = (CustomEditText) activity.findViewById(R.id.bet_raise_chips_edit_txt);
        // TYPE_NULL stops the system soft keyboard from typing here. Digits come only from the
        // in-app keyboard and the preset buttons.
        betOrRaiseValueEditTxt.setInputType(InputType.TYPE_NULL);
        betOrRaiseValueEditTxt.setOnEditTextImeBackListener(activity);
        betOrRaiseValueEditTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardLayout.setVisibility(View.VISIBLE);
                keyboardOuterLayout.setVisibility(View.VISIBLE);
                // Tapping the field or its container opens the keyboard, sets this flag and greys
                // the field to mark it active.
                clearAllInBetOrRaiseEditText = true;
                betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
            }
        });
        betOrRaiseValueLayout = (RelativeLayout) activity.findViewById(R.id.bet_raise_value_layout);
        betOrRaiseValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardLayout.setVisibility(View.VISIBLE);
                keyboardOuterLayout.setVisibility(View.VISIBLE);
                clearAllInBetOrRaiseEditText = true;
                betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
            }
        });
        betOrRaiseConfirmLayout = (RelativeLayout) activity.findViewById(R.id.bet_raise_confirm_layout);
        betRaiseConfirmImg = (TextView) activity.findViewById(R.id.bet_raise_confirm_img);
        // Endless blink of the confirm image
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        // REVERSE fades back in instead of jumping to opaque, so each off-and-on cycle takes 1,000
        // ms.
        anim.setRepeatMode(Animation.REVERSE);
        betRaiseConfirmImg.startAnimation(anim);
        betOrRaiseConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betOrRaiseValueEntered();
            }
        });

        betOrRaiseConfirmLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button);
                }
                return false;
            }
        });

        allInBetOrrRaiseButton = (Button) activity.findViewById(R.id.all_in_bet_raise_button);
        allInBetOrrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Dividing and then multiplying by MIN_CHIP rounds down to a whole number of
                // chips. With MAX_RAISE_VALUE 1,230, BET_LEVEL 100 and MIN_CHIP 50: 1,330 / 50 =
                // 26, giving 1,300.
                long smallBlindMultiples = (MAX_RAISE_VALUE + BET_LEVEL) / MIN_CHIP;
                // The label and the edit field get the same formatted value so they stay in step.
                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        allInBetOrrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (allInButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        fullPotBetOrRaiseButton = (Button) activity.findViewById(R.id.full_pot_bet_raise_button);
        fullPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Rounds the pot down to a multiple of MIN_CHIP. A pot of 1,010 with MIN_CHIP 50
                // gives 20 chips, so 1,000.
                long smallBlindMultiples = TOTAL_POT_VALUE / MIN_CHIP;

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        fullPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (potButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        threeFourthPotBetOrRaiseButton = (Button) activity.findViewById(R.id.three_fourth_pot_bet_raise_button);
        threeFourthPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Three quarters of the pot, rounded down to a multiple of MIN_CHIP. A pot of
                // 1,010 with MIN_CHIP 50 gives 3,030 / 200 = 15, so 750. Multiplying before
                // dividing keeps the fraction from being lost early.
                long smallBlindMultiples = (3 * TOTAL_POT_VALUE) / (4 * MIN_CHIP);

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        threeFourthPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (threeFourthButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        halfPotBetOrRaiseButton = (Button) activity.findViewById(R.id.half_pot_bet_raise_button);
        halfPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Half the pot, rounded down to a multiple of MIN_CHIP. A pot of 1,010 with
                // MIN_CHIP 50 gives 1,010 / 100 = 10, so 500.
                long smallBlindMultiples = TOTAL_POT_VALUE / (2 * MIN_CHIP);

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        halfPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (halfPotButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

    }
}
