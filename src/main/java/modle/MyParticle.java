/*
 * Draws a libGDX particle effect as a scene2d actor whose settings come from the shared
 * preferences. The constructor picks size and speed limits from the screen size and keeps only the
 * first emitter of the effect file. It then calls CheckParticleAttributes, which reads the speed,
 * size, count and movement settings and applies only those that changed. While movement is on, a
 * Timer task samples the accelerometer and retargets a looping MoveToAction. draw then places the
 * effect relative to wherever that action has moved the actor.
 */
package modle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class MyParticle extends Actor{
    ParticleEffect effect;

    Array<ParticleEmitter> emitters;
    /**
     * The single emitter kept in the effect; each setter changes it and puts it back as the
     * effect's only emitter.
     */
    ParticleEmitter emitter;

    private MoveToAction moveToAction;

    // speed size num
    int particleSpeed = -1,particleNum = -1, particleNum1, particleSpeed1;
    boolean isParMove, isHavePar,isHavePar1, isParMove1;
    int particleSize = -1;
    int particleSize1 = -1;

    float MyScale;

    public static String particleSpeedS="particleSpeedS",particleSizeS="particleSizeS",
            particleNumS="particleNumS",isParMoveS="isParMoveS";


    Preferences preferences;
    int width, height;
    Timer timer;
    float particleX, particleY;
    public MyParticle(Preferences pref){
        preferences=pref;
        width=Gdx.graphics.getWidth();
        height=Gdx.graphics.getHeight();
        // A portrait height strictly between 1000 and 1920 gets 50/20/130, and a height under 1000
        // gets 40/12/90. A height of exactly 1000, or of 1920 and above, keeps the field defaults
        // of 50/18/170.
        if (width<height) {

            if (height<1920&&height>1000) {
                particleMaxSize=50f;
                particleMinSize=20f;
                particleMaxSpeed=130;
            }else if (this.height<1000) {
                particleMaxSize=40f;
                particleMinSize=12f;
                particleMaxSpeed=90;
            }
            System.out.println("\u93b5\u0446\ue511\u6d5c\ufffd");
        }else {
            if (width<1920&&width>1000) {
                particleMaxSize=50f;
                particleMinSize=20f;
                particleMaxSpeed=130;
            }else if (this.width<1000) {
                particleMaxSize=30f;
                particleMinSize=10f;
                particleMaxSpeed=90;
            }
        }

        effect=new ParticleEffect();
        effect.load(Gdx.files.internal("ok1.p"), Gdx.files.internal(""));
        effect.setPosition(Gdx.graphics.getWidth(), 0);
        // A copy of the emitter list is taken, so the first emitter survives when the effect's own
        // list is cleared below.
        emitters=new Array<ParticleEmitter>(effect.getEmitters());
        emitter=emitters.get(0);
        //设置粒子宽和高
        emitter.getSpawnHeight().setHigh(height*0.95f);
        emitter.getSpawnHeight().setLow(height*0.95f);
        emitter.getSpawnWidth().setHigh(width);
        emitter.getSpawnWidth().setLow(width);

        effect.getEmitters().clear();
        effect.getEmitters().add(emitter);

        // Starts as a two-second move to (0, 0) until ParticleMove gives it a new target.
        moveToAction= Actions.moveTo(0, 0, 2f);

        timer=new Timer();
        // The task field is initialised before this constructor body runs, so scheduling it from
        // here finds it non-null.
        CheckParticleAttributes();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float delta=Gdx.graphics.getDeltaTime();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The effect is drawn offset from the actor's position: at (108, 672) for a 1080x1920
        // screen with the actor at (0, 0).
        particleX=getX()+width*0.1f;
        particleY=getY()+height*0.35f;
        effect.setPosition(particleX, particleY);
        effect.draw(batch, delta);

    }
    //组件设置新位置的方法
    void setParticlePosition(float x,float y){

        effect.setPosition(x, y);
    }

    /**
     * Level 0 divides the top speed by 1.5 (130 becomes about 86.7), level 1 keeps it and level 2
     * multiplies it by 1.5. Any other value leaves the velocity unchanged.
     */
    public void setParticleSpeed(int speed){
        particleSpeed=speed;

        if (speed==0) {
            emitter.getVelocity().setHighMax(particleMaxSpeed/1.5f);
        }else if(speed==1){

            emitter.getVelocity().setHighMax(particleMaxSpeed);
        }
        else if(speed==2){

            emitter.getVelocity().setHighMax(particleMaxSpeed*1.5f);
        }
        effect.getEmitters().clear();
        effect.getEmitters().add(emitter);

    }
    /**
     * Levels 0, 1 and 2 scale the size range by 1/1.4, 1 and 1.4, on X and Y alike.
     */
    public void setParticleSize(){
        if (particleSize==0) {
            emitter.getXScale().setHighMax(particleMaxSize/1.4f);
            emitter.getXScale().setHighMin(particleMinSize/1.4f);
            emitter.getYScale().setHighMax(particleMaxSize/1.4f);
            emitter.getYScale().setHighMin(particleMinSize/1.4f);
        }else if(particleSize==1){
            emitter.getXScale().setHighMax(particleMaxSize);
            emitter.getXScale().setHighMin(particleMinSize);
            emitter.getYScale().setHighMax(particleMaxSize);
            emitter.getYScale().setHighMin(particleMinSize);
        }
        else if(particleSize==2){
            emitter.getXScale().setHighMax(particleMaxSize*1.4f);
            emitter.getXScale().setHighMin(particleMinSize*1.4f);
            emitter.getYScale().setHighMax(particleMaxSize*1.4f);
            emitter.getYScale().setHighMin(particleMinSize*1.4f);
        }
        System.out.println(particleSize+"\u6fb6\u0443\u76ac"+particleMaxSize);
        effect.getEmitters().clear();
        effect.getEmitters().add(emitter);
    }
    /**
     * With parMaxCount 120, level 0 caps the emitter at 92 particles, level 1 at 120 and level 2
     * at 156.
     */
    public void setParticleNum(int num){
        particleNum=num;
        if (num==0) {
            emitter.setMaxParticleCount((int)(parMaxCount/1.3f));
        }else if(num==1) {
            emitter.setMaxParticleCount(parMaxCount);
        }else if(num==2) {
            emitter.setMaxParticleCount((int)(parMaxCount*1.3f));
        }
        effect.getEmitters().clear();
        effect.getEmitters().add(emitter);

    }
    int prevWidth;
    /**
     * Settings are applied only when they differ from the previous call. The levels start at -1,
     * so every stored level, 0 included, is applied on the first call.
     */
    public void CheckParticleAttributes(){
        // The old width is kept so that the spawn area is refitted only when the screen width
        // changes.
        prevWidth=width;
        width=Gdx.graphics.getWidth();
        height=Gdx.graphics.getHeight();
        isParMove1=isParMove;
        particleNum1=particleNum;
        particleSize1=particleSize;
        particleSpeed1=particleSpeed;
        // Defaults when nothing is stored: level 1 for count, size and speed, and movement on.
        this.particleNum=preferences.getInteger(particleNumS,1);
        this.particleSize=preferences.getInteger(particleSizeS, 1);
        this.particleSpeed=preferences.getInteger(particleSpeedS, 1);
        this.isParMove=preferences.getBoolean(isParMoveS,true);

        if (this.particleNum!=particleNum1) {
            setParticleNum(this.particleNum);

        }
        if (this.particleSize!=particleSize1) {

            setParticleSize();
        }
        if (this.particleSpeed!=particleSpeed1) {
            setParticleSpeed(particleSpeed);
        }
        // Turning movement on starts the looping move and a task that runs after 2 seconds and
        // then every 0.2 seconds. Turning it off stops both and puts the actor back at (0, 0).
        if (isParMove!=isParMove1) {
            if (isParMove) {
                addAction(Actions.forever(Actions.repeat(2, moveToAction)));
                timer.clear();
                timer.scheduleTask(task, 2f, 0.2f);
                timer.start();
            }else {
                timer.clear();
                task.cancel();
                clearActions();
                setX(0);setY(0);
            }
        }
        if (prevWidth!=width) {
            emitter.getSpawnHeight().setHigh(height*0.95f);
            emitter.getSpawnHeight().setLow(height*0.95f);
            emitter.getSpawnWidth().setHigh(width);
            emitter.getSpawnWidth().setLow(width);
            effect.getEmitters().clear();
            effect.getEmitters().add(emitter);
        }
    }
    void ParticleMove(){
        // Each axis contributes up to about 15% of the screen. For example, accelX 5 on a
        // 1080-wide screen gives an X target of 81.
        if (isParMove&&(transx >= 0.3f || transy >= 0.3f)) {

            if ((transx >= 0.3f) && (transx < 10) ) {
                moveToAction.setX(accelX * ((width * 0.15f) / 10));
            }
            if ((transy >= 0.3f) && (transy < 10)) {
                moveToAction.setY(accelY * ((height * 0.15f) / 10));
            }
            moveToAction.setDuration(0.2f);
            moveToAction.restart();
        }
    }
    /**
     * Field initialisers run before the constructor body, so the screen-size branches in the
     * constructor override these defaults.
     */
    int parMaxCount=120;
    float particleMaxSize=50f,particleMinSize=18f,particleMaxSpeed=170;
    float transx, transy, prevAccelX, prevAccelY;
    float accelX, accelY;
    /**
     * Frees the effect and stops the timer; the actor cannot draw or update after this call.
     */
    public void dispos(){
        effect.dispose();
        effect=null;
        timer.clear();
        task.cancel();
        timer=null;
        task=null;
    }
    /**
     * Samples the accelerometer, records how far each axis moved since the previous sample, and
     * lets ParticleMove retarget the actor.
     */
    Timer.Task task=new Timer.Task() {

        @Override
        public void run() {
            prevAccelX=accelX;
            prevAccelY=accelY;

            accelX=Gdx.input.getAccelerometerX();
            accelY=Gdx.input.getAccelerometerY();
            transx =Math.abs(accelX-prevAccelX);
            transy =Math.abs(accelY-prevAccelY);
            ParticleMove();
        }
    };
}
