package app.quiz;

/**
 * Options live only in memory in one shared instance. Until a setter is called, fields hold Java
 * defaults: false and 0.
 */
public class QuizOptions {
    
    /**
     * Created when the class loads; nothing in this class reads or writes storage.
     */
    private static QuizOptions INSTANCE = new QuizOptions();  // 单例的选项配置类
    private boolean vibrate; //震动
    private int volume; //音量
    private boolean darkMode; // 暗黑模式
    private boolean autoPlay; //自动播放
    private boolean shuffle; //选项是否需要随机排序    
    private boolean showTranslation;  //是否显示翻译
    
    public static QuizOptions getInstance() {
        return INSTANCE;
    }
    
    public int getVolume() {
        return volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean isShowTranslation() {
        return showTranslation;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
