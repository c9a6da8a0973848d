/*
 * Runs a libGDX live wallpaper: a scene2d stage shows one background image, with an optional
 * particle actor on top. create and resize both reread the stored preferences, then rebuild the
 * background and the particle layer. Before each reread, the current values are copied into the
 * fields ending in 1, so resize can tell which settings changed. When background motion is on,
 * setPIC attaches a looping MoveToAction and starts a handler loop. Each step of that loop samples
 * the accelerometer, and BgMove then moves the action's target away from the resting position.
 */
package com.lanvenia.j7;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import modle.MyParticle;

public class MyWallpaperListener extends ApplicationAdapter {

    /**
     * Read by CheckPrefence and also handed to MyParticle, which reads its own keys from the same
     * storage.
     */
    private Preferences preferences;
    float accelX;
    float accelY;
    Stage stage;
    Image bgImage;
    /**
     * The fields ending in 1 hold the values from before the latest CheckPrefence call; resize
     * compares them with the fresh values.
     */
    int height, width, bgIndex, bgIndex1;
    boolean isBgMove, isBgMove1;
    MyParticle myParticle;
    boolean isHavePar, isHavePar1;
    int prevWidth;

    String[] VbgIndexName = {"a.jpg", "f.jpg", "g.jpg", "b.jpg", "c.jpg",
            "d.jpg", "e.jpg", "h.jpg"};
    String[] HbgIndexName = {"ha.jpg", "hf.jpg", "hg.jpg", "hb.jpg", "hc.jpg",
            "hd.jpg", "he.jpg", "hh.jpg",};

    Texture texture;
    TextureRegion region;
    private MoveToAction moveToAction;
    /**
     * The previous accelerometer sample, kept so the handler can measure how far each axis moved
     * since then.
     */
    float prevAccelX, prevAccelY;
    /**
     * Absolute change of each accelerometer axis between the last two handler samples; BgMove uses
     * these to decide whether to move and how fast.
     */
    float transx, transy;
    /**
     * Preference keys shared with whatever code stores these settings.
     */
    public static String bgIndexS = "bgIndexS";
    public static String isBgMoveS = "isBgMoveS";
    public static String isHaveParS = "isHaveParS";
    /**
     * The resting position and size that setPIC computes; BgMove places its move targets relative
     * to bgX and bgY.
     */
    float bgX, bgY;
    float bgHeight, bgWidth;

    /**
     * Each message takes one accelerometer sample and hands over to BgMove, which posts the next
     * message itself, so a single pending message keeps the loop going.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            prevAccelX = accelX;
            prevAccelY = accelY;

            accelX = Gdx.input.getAccelerometerX();
            accelY = Gdx.input.getAccelerometerY();
            transx = Math.abs(accelX - prevAccelX);
            transy = Math.abs(accelY - prevAccelY);
            BgMove();
        }
    };

    @Override
    public void create() {
        System.out.println("LWPcreate");
        // The screen size must be known before CheckBg, because setPIC lays the image out from it.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        preferences = Gdx.app.getPreferences("");
        // Preferences are read before CheckBg so that setPIC already sees the current isBgMove
        // value.
        CheckPrefence();
        stage = new Stage();
        CheckBg();
        stage.addActor(bgImage);
        // The particle actor is added after the background, so the stage draws it on top.
        CheckIsHavePar();

    }


    @Override
    public synchronized void resize(int px, int py) {
        System.out.println("resize0");
        // The old width is kept so that a rotation or a new surface width can be detected below.
        prevWidth = width;
        width = px;
        height = py;
        CheckPrefence();
        CheckBg();
        // clear also removes the particle actor; the background is re-added first so it stays at
        // the bottom of the draw order.
        stage.clear();
        stage.addActor(bgImage);
        CheckIsHavePar();
        // On a width change the stage is replaced, so the new Stage is built from the current
        // screen size.
        if (width != prevWidth) {
            CheckBg();
            stage.dispose();
            stage = new Stage();
            stage.addActor(bgImage);
            CheckIsHavePar();
        }
        // If motion was switched on or off, the layout is redone and the move action is started or
        // stopped.
        if (isBgMove != isBgMove1) {
            setPIC();
        }
        // If particles were toggled they are added or removed; otherwise only their own settings
        // are refreshed.
        if (isHavePar1 != isHavePar) {
            CheckIsHavePar();
        } else if (isHavePar) {
            if (myParticle != null) {
                myParticle.CheckParticleAttributes();
            }
        }
    }

    @Override
    public void resume() {
        System.out.println("LWPresume");
    }

    @Override
    public void dispose() {
        super.dispose();
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        if (bgImage != null) {
            bgImage = null;
            region = null;
            texture.dispose();
            texture = null;
        }
        if (myParticle != null) {
            myParticle.clearActions();
            myParticle.dispos();
            myParticle = null;
        }
        // With isBgMove false, a handler message that is still pending finds BgMove inactive and
        // posts no further message, which ends the loop.
        isBgMove = false;
        System.out.println("LWPdispose");
    }

    @Override
    public void pause() {
        super.pause();
        System.out.println("LWPpause");
    }

    @Override
    public synchronized void render() {
        // Clears to transparent black before the stage acts and draws its actors in the order they
        // were added.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    void CheckPrefence() {
        // The current values are saved before being overwritten, so callers can compare old and
        // new.
        bgIndex1 = bgIndex;
        isBgMove1 = isBgMove;
        isHavePar1 = isHavePar;
        // Defaults when nothing is stored: no background motion, index 0, particles on.
        isBgMove = preferences.getBoolean(isBgMoveS, false);
        bgIndex = preferences.getInteger(bgIndexS, 0);
        isHavePar = preferences.getBoolean(isHaveParS, true);
    }

    void CheckBg() {
        // A non-null bgImage means a texture was loaded, so the old GPU texture is released before
        // the next one is loaded.
        if (bgImage != null) {
            bgImage = null;
            region = null;
            texture.dispose();
            texture = null;
        }

        // The image path comes from MyRingInfo.index; the bgIndex preference is not used here.
        texture = new Texture(Gdx.files.internal(MyRingInfo.index));

        region = new TextureRegion(texture);
        bgImage = new Image(region);
        // setPIC reads the region's pixel size, so it must run after the region exists.
        setPIC();
    }

    void setPIC() {
        if (width < height) {
            if (isBgMove) {
                // For a 1080x1920 portrait screen and a 1080x1920 image: bgHeight = 2438.4,
                // bgWidth = 1371.6, bgX = -145.8 and bgY = -259.2. This leaves a 27% larger image
                // centred, with margins to slide into.
                bgHeight = height * 1.27f;
                bgWidth = bgHeight * ((region.getRegionWidth() + 0f) / (region.getRegionHeight() + 0f));
                bgX = -(bgWidth - width) / 2;
                bgY = -(bgHeight - height) / 2;
            } else {
                bgX = 0;
                bgY = 0;
                bgHeight = height;
                bgWidth = width;

            }

        }
        else {
            // In landscape the image is rotated by 90 degrees, so its height is sized to the
            // screen width and its width to the screen height.
            if (isBgMove) {
                bgHeight = width * 1.27f;
                bgWidth = bgHeight * ((region.getRegionWidth() + 0f) / (region.getRegionHeight() + 0f));
                bgX = -(bgWidth - height) / 2;
                bgY = -(bgHeight - width) / 2;
            } else {
                bgHeight = width;
                bgWidth = height;
                bgX = 0;
                bgY = 0;

            }
            // A 90-degree turn about (bgHeight/2, bgHeight/2) puts the image's corners at
            // (bgHeight, 0) and (0, bgWidth). The rotated image therefore spans bgHeight across
            // and bgWidth up from its position.
            bgImage.setOrigin(bgHeight / 2, bgHeight / 2);
            bgImage.setRotation(90);
        }
        bgImage.setPosition(bgX, bgY);
        bgImage.setSize(bgWidth, bgHeight);

        // Old actions and queued messages are removed first, so repeated setPIC calls never stack
        // moves or run two sampling loops.
        if (isBgMove) {
            bgImage.clearActions();
            handler.removeMessages(0);
            // The first target is the resting position itself; BgMove changes the target once the
            // first sample arrives, 1.5 seconds later.
            moveToAction = Actions.moveTo(bgX, bgY, 1.2f);
            bgImage.addAction(Actions.forever(Actions.repeat(1, moveToAction)));
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            bgImage.clearActions();
        }
    }

    /**
     * Adds the particle actor when particles are enabled, reusing one instance; otherwise it
     * strips the stage back to the background and frees the particles.
     */
    void CheckIsHavePar() {
        if (isHavePar) {
            if (myParticle == null) {
                // Created once and kept; later calls only refresh its settings and add it to the
                // stage again.
                myParticle = new MyParticle(preferences);
            }
            myParticle.CheckParticleAttributes();
            stage.addActor(myParticle);
        } else {
            stage.clear();
            stage.addActor(bgImage);
            if (myParticle != null) {
                myParticle.dispos();
                myParticle = null;
            }
        }

    }

    // The handler runs this on the main thread while the render thread acts the stage, so it
    // shares the listener's lock with render and resize.
    synchronized void BgMove() {
        if (isBgMove) {
            // Changes under 0.3 on both axes are treated as noise: nothing moves, and the next
            // sample is taken 200 ms later.
            if ((transx >= 0.3f) || (transy >= 0.3f)) {

                // In portrait, an X reading of about 10 offsets the target by 10% of the width.
                // For example, accelX 5 on a 1080-wide screen gives 54 px, so the target is -145.8
                // + 54 = -91.8. In landscape the axes swap because the image is rotated.
                if ((transx >= 0.3f) && (accelX < 10) && transx <= 8.5) {
                    if (width < height) {
                        moveToAction.setX((accelX * ((width * 0.1f) / 10) + bgX));
                    } else {
                        moveToAction.setY(accelX * ((height * 0.07f) / 10) + bgY);
                    }

                }
                if ((transy >= 0.3f) && (accelY < 10) && (transy <= 8.5)) {
                    if (width < height) {
                        moveToAction.setY((accelY * ((height * 0.08f) / 10) + bgY));
                    } else {
                        moveToAction.setX(accelY * ((width * 0.12f) / 10) + bgX);
                    }
                }
                // larger tilt changes get a longer move duration
                if ((transx <= 1.5f) && (transy <= 1.5f)) {
                    // Each branch posts the next sample after the same time as the move duration,
                    // so a new target arrives just as the previous move ends.
                    moveToAction.setDuration(0.2f);
                    moveToAction.restart();
                    handler.sendEmptyMessageDelayed(0, 200);
                } else if ((transx > 1.5f && transx <= 5) || (transy > 1.5f && transy <= 5)) {
                    moveToAction.setDuration(0.3f);
                    moveToAction.restart();
                    handler.sendEmptyMessageDelayed(0, 300);
                } else if ((transx > 5f && transx <= 8.5) || (transy > 1.5f && transy <= 8.5)) {
                    moveToAction.setDuration(0.4f);
                    moveToAction.restart();
                    handler.sendEmptyMessageDelayed(0, 400);
                } else {
                    moveToAction.setDuration(0.2f);
                    moveToAction.restart();
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            } else {
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }

    }


}
