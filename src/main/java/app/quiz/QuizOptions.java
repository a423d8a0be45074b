/*
 * Holds the display and playback options for the quiz screens in a single shared instance; the
 * shown code only sets and reads these fields and does not save them anywhere.
 */
package app.quiz;

public class QuizOptions {
    
    /**
     * Every option starts at its Java default: false for the flags and 0 for rollInterval, until a
     * setter changes it.
     */
    private static QuizOptions INSTANCE = new QuizOptions();  // 单例的选项配置类
    private boolean hideTranslation; //隐藏翻译
    private int rollInterval; //自动翻页间隔（毫秒）
    private boolean soundOn; // 音效
    private boolean autoPlay; //自动播放单词发音
    private boolean autoPlayExample; //自动播放例句发音    
    private boolean loopMode;  //循环播放
    
    public static QuizOptions getInstance() {
        return INSTANCE;
    }
    
    public int getRollInterval() {
        return rollInterval;
    }

    public boolean isHideTranslation() {
        return hideTranslation;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAutoPlayExample() {
        return autoPlayExample;
    }

    public boolean isLoopMode() {
        return loopMode;
    }

    public void setHideTranslation(boolean hideTranslation) {
        this.hideTranslation = hideTranslation;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoPlayExample(boolean autoPlayExample) {
        this.autoPlayExample = autoPlayExample;
    }

    public void setLoopMode(boolean loopMode) {
        this.loopMode = loopMode;
    }

    /**
     * The value is stored exactly as given; nothing here checks its range.
     */
    public void setRollInterval(int rollInterval) {
        this.rollInterval = rollInterval;
    }
}
