/*
 * Shows the word cards whose serial numbers arrive in the launching intent as pages of an
 * AutoPagingScrollView, loading each record from WordRepository the first time its page is bound
 * and caching it in cards. Each page change goes through pageListener, which updates the counters,
 * bookmark and title, starts automatic pronunciation when allowed, counts learning, and decides
 * whether the roll button is enabled and whether the delayed quiz alert is scheduled. Auto-roll is
 * a PeriodicRunner that runs RollTask to advance the pager. Sound playback, the settings panel,
 * the dictionary and the quiz alert pause it, and resumeTimer restarts it only when none of them
 * still blocks. The settings panel writes its choices to QuizOptions at once but applies loop mode
 * and roll interval to the pager and runner only when it closes. The quiz alert builds a custom
 * quiz from the card list minus deleted words.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.common.AutoPagingScrollView;
import com.ko.android.common.VersionUpdater;
import com.ko.android.common.ZoomLayout;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.AppFlags;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.customui.AlertView;
import com.ko.toeic.enword.cn.customui.SlideUpView;
import com.ko.toeic.enword.cn.customui.TEBookmarkButton;
import com.ko.toeic.enword.cn.quiz.QuizStartActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.dict.DictView;
import com.ko.toeic.enword.cn.wordlist.wordcard.sharememo.ComposeMemoActivity;

import app.data.WordModels;
import app.data.WordRepository;
import app.help.FirstHelpView;
import app.help.HelpOverlays;
import app.quiz.MembershipGuard;
import app.quiz.QuizManager;
import app.quiz.QuizOptions;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;
import app.util.PeriodicRunner;
import app.util.ThreadUtil;
import card.CardSoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词卡详情页Activity
 */
public class WordCardActivity extends TEActivity {

    /**
     * 自动轮训任务：显示下一张卡片。
     */
    private class RollTask implements Runnable{

        /**
         * Called by periodicRunner on each tick. The paging step goes through runOnUiThread
         * because it touches the pager and the roll button. runOnUiThread runs it at once when
         * already on the UI thread and posts it otherwise.
         */
        @Override
        public void run() {
            WordCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 5 cards, indices 0 to 3 always advance. At index 4 the pager advances
                    // only in loop mode; otherwise rolling stops and the roll button is
                    // deselected.
                    if(currentIndex < serialNos.length-1){
                        DebugLog.logDebug("showNext>>>___runOnUiThread...showingWordIndex:"+currentIndex);
                        pager.goToNextPage();
                    }else if(loopMode == true){
                        pager.goToNextPage();
                    }else{
                        WordCardActivity.this.stopRolling();
                    }
                }
            });
        }
    }

    /**
     * Drives auto-roll. onDestroy sets it to null, which is why most timer helpers test it for
     * null first.
     */
    PeriodicRunner periodicRunner = new PeriodicRunner();
    RollTask rollTask = new RollTask();
    /** 记录是否处于轮训状态 */
    private boolean rolling;
    /** 记录发音设置信息 */
    private boolean autoPronWord, autoPronExample;
    /** 发音播放标识 */
    private boolean wordPlaying, examplePlaying;
    /** 单词发音结束后播放例句 */
    private boolean exampleAfterWord;
    /**
     * Recreated on every onStart; the back key dismisses it first when it is showing.
     */
    FirstHelpView tipView = null;
    /**
     * Copied from QuizOptions in onCreate and written back by the hide-translation switch in the
     * settings panel.
     */
    private boolean hideTranslate;
    /**
     * Milliseconds. The settings seek bar only produces whole seconds from 1 to 60, so values set
     * there range from 1000 to 60000.
     */
    private int rollInterval;
    /**
     * Read from QuizOptions in onCreate; the repeat switch changes it, but the pager receives the
     * new value only when hideSettings runs.
     */
    private boolean loopMode;
    /**
     * Taken from the intent extra; when true, every page reported by pageListener increments that
     * word's learn count in the repository.
     */
    private boolean learnMode;

    /**
     * Both players are sized to the card count and play by page index; their listeners turn an
     * index back into a serial number through getSerialNo.
     */
    CardSoundPlayer wordPlayer;
    CardSoundPlayer examplePlayer;

    /**
     * Page order and page count come from this array; onCreate reads its length without a null
     * check, so the intent must carry it.
     */
    private int[] serialNos;
    private WordCardViewWrapper.MemoChangeListener wrapperListener;
    private WordCardView.CardListener cardListener;
    private CardSoundPlayer.CardListener wordPlayListener;
    private CardSoundPlayer.CardListener examplePlayListener;
    private TEBookmarkButton.BookmarkButtonListener bookmarkListener;
    private Handler handler;
    private Runnable alertRunnable;
    /**
     * Incremented each time the delayed quiz alert fires; pageListener only schedules the alert
     * while this is still zero.
     */
    private int alertCount;
    private AutoPagingScrollView.PageDataSource dataSource;
    private AutoPagingScrollView.PageListener pageListener;

    private boolean settingsShown;
    private View settingsView;
    /**
     * Records whether the panel was shown with the fade-in, so hideSettings plays the matching
     * fade-out.
     */
    private boolean settingsAnimating;

    private AlphaAnimation showAnim;

    private AlphaAnimation hideAnim;

    /**
     * Cache parallel to serialNos: allocated on the first page bind, filled one entry at a time,
     * and re-read for the current index in onRestart.
     */
    private WordModels.WordRecord[] cards;

    /**
     * Whatever their layout ids, these three show the current record's correct count, wrong count
     * and the position text such as "3/10".
     */
    private TextView correctCountView,wrongCountView, pageCounter;
    private AutoPagingScrollView pager;
    private DictView dictView;
    private WordModels.WordRecord currentCard;

    /**
     * Taken from the intent, then overridden by the saved pager page when the activity is
     * recreated.
     */
    private int initialIndex;
    /**
     * Last page reported by the pager; it is the index passed to the sound players and used to
     * find the card for the memo screen.
     */
    private int currentIndex;
    Typeface typeface;
    private TEBookmarkButton bookmarkButton;

    private AlertView alertView;
    private Button rollButton;
    private ImageButton backButton;

    private View.OnClickListener rollClickListener,infoClickListener;

    /**
     * All listeners are built here, before onCreate, so they read fields such as serialNos and
     * cards only when called, not at construction. The no-argument Handler binds to the looper of
     * the constructing thread and later runs the delayed quiz alert.
     */
    public WordCardActivity() {
        super();

        handler = new Handler();

        dataSource = new AutoPagingScrollView.PageDataSource() {
            @Override
            public void bindView(View container, int pageIndex) {

                // 加载卡片数据
                if( cards == null ){
                    // Allocated lazily because serialNos is only known after onCreate; the array
                    // length fixes the cache size for the activity's lifetime.
                    cards = new WordModels.WordRecord[serialNos.length];
                }
                // A record is loaded at most once while the entry stays non-null; if the
                // repository returns null, the next bind of that page tries again.
                if( cards[pageIndex] == null ){
                    int serialNo = serialNos[pageIndex];
                    cards[pageIndex] = loadCardAt(serialNo);
                }
                WordModels.WordRecord wordRecord = cards[pageIndex];

                // 绑定卡片数据
                WordCardViewWrapper cardPage = (WordCardViewWrapper)container;
                cardPage.bindMemoList( wordRecord, pageIndex, typeface, cardListener,wrapperListener);
            }

            @Override
            public View createView() {
                // The pager calls this to build page containers, which are then filled by
                // bindView.
                return new WordCardViewWrapper( WordCardActivity.this.getApplicationContext() );
            }
        };
        pageListener = new AutoPagingScrollView.PageListener() {
            @Override
            public void onScrollStarted() {
                // A manual scroll restarts a running timer, so the next automatic step waits a
                // full interval from the user's swipe.
                WordCardActivity.this.restartTimer();
            }

            @Override
            public void onPageChanged(int showingPage) {
                DebugLog.logDebug("didShowPage:"+ showingPage);

                // No page has been bound yet, so there is no record to show.
                if( cards == null ) {
                    return;
                }
                // Sound is cut only when the page really changes; a repeated report of the same
                // page keeps the current playback.
                if( currentIndex != showingPage ){
                    wordPlayer.stop();
                    examplePlayer.stop();
                }
                currentIndex = showingPage;
                WordModels.WordRecord currentCard = cards[showingPage];
                WordCardActivity.this.currentCard = currentCard;
                WordCardActivity.this.bindCurrentCard(WordCardActivity.this.currentCard);


                // 自动发音相关
                if (MembershipGuard.Companion.getInstance().requireMembershipG(false,null)==true) {
                    if( autoPronWord == true ){
                        wordPlayer.play(currentIndex);
                        AnalyticsUtil.trackWord("card_pron_word_auto", currentCard.getWord());
                    }
                    if( autoPronExample == true ){
                        // If the word sound is already playing, the example is deferred:
                        // exampleAfterWord makes wordPlayListener.onPlayFinished start it.
                        // Otherwise the example plays at once and any stale deferral is cleared.
                        if( WordCardActivity.this.wordPlaying ==  true){
                            WordCardActivity.this.exampleAfterWord = true;
                        }else{
                            examplePlayer.play(currentIndex);
                            WordCardActivity.this.exampleAfterWord = false;
                            AnalyticsUtil.trackWord("card_pron_example_auto", currentCard.getWord());
                        }
                    }
                }

                // 自动轮训开启时，如果正在播放发音，暂停轮训
                if(rolling == true && (wordPlaying == true || examplePlaying == true)){
                    WordCardActivity.this.pauseTimer();
                }

                // 单词学习信息统计
                if( learnMode == true ){
                    WordRepository.getInstance().incrementLearnTimes(WordCardActivity.this.currentCard.getUnitId(), WordCardActivity.this.currentCard.getSerialNo());
                }

                // 非循环模式下，到达最后一页时停止轮训并禁用轮训按钮
                if( loopMode == false  && currentIndex == serialNos.length-1 ){
                    rollButton.setEnabled(false);
                    WordCardActivity.this.stopRolling();
                }else{
                    if(serialNos.length > 1){
                        rollButton.setEnabled(true);
                    }else{
                        rollButton.setEnabled(false);
                    }
                }

                // 非循环模式下首次到达最后一页时，延时显示测验提示
                if(loopMode != true){
                    if(serialNos.length > 1 && showingPage == serialNos.length-1 && alertCount == 0){
                        WordCardActivity.this.scheduleAlert();
                    }else{
                        WordCardActivity.this.cancelScheduledAlert();
                    }
                }

                // 单词学习统计
                AnalyticsUtil.trackWord("learn_word", currentCard.getWord());
            }
        };

        wrapperListener = new WordCardViewWrapper.MemoChangeListener() {
            @Override
            public void onMemoClicked() {
                openMemoScreen();
            }
            @Override
            public void onMemoDeleted() {
                // After onDestroy the pager is null, so a late deletion callback does nothing.
                if( pager != null ){
                    pager.refreshCurrentPage();
                }
            }
        };

        // 点发音Button
        cardListener = new WordCardView.CardListener() {

            // The left button plays the example sentence. The sentence index comes from the
            // button's tag, and a tag that is not a decimal integer makes parseInt throw.
            @Override
            public void onLeftClick(Button sender) {
                if (MembershipGuard.Companion.getInstance().requireMembershipD(true,WordCardActivity.this)==true) {
                    String indexText = sender.getTag().toString();
                    int index = Integer.parseInt(indexText);
                    examplePlayer.play(index);
                    AnalyticsUtil.trackWord("card_pron_example", currentCard.getWord());
                }

            }

            // The right button plays the word sound behind a different membership check, again
            // using the index stored in the button's tag.
            @Override
            public void onRightClick(Button sender) {
                if (MembershipGuard.Companion.getInstance().requireMembershipG(true,WordCardActivity.this)==true) {
                    String indexText = sender.getTag().toString();
                    int index = Integer.parseInt(indexText);
                    wordPlayer.play(index);
                    AnalyticsUtil.trackWord("card_pron_word", currentCard.getWord());
                }

            }

            @Override
            public void onSpeak(String word) {
                WordCardActivity.this.showDictionary(word);
            }
        };
        // 单词发音状态变化事件监听。
        wordPlayListener = new CardSoundPlayer.CardListener(){

            @Override
            public void onPlayStarted(int index) {
                WordCardActivity.this.wordPlaying = true;
            }

            @Override
            public void onPlayFinished(int index) {
                // Clearing the flag before the check lets resumeTimer see that no word sound is
                // playing. A pending example plays next and keeps the timer paused; otherwise
                // rolling resumes.
                WordCardActivity.this.wordPlaying = false;

                if( exampleAfterWord == true ){
                    examplePlayer.play(currentIndex);
                    AnalyticsUtil.trackScreen("card_pron_example_auto");
                    WordCardActivity.this.exampleAfterWord = false;
                }else{
                    WordCardActivity.this.resumeTimer();
                }
            }

            // Maps a player index to its serial number; the index must be within serialNos.
            @Override
            public int getSerialNo(int index) {
                return serialNos[index];
            }
        };
        // 例句发音状态变化事件监听。
        examplePlayListener = new CardSoundPlayer.CardListener(){

            @Override
            public void onPlayStarted(int index) {
                WordCardActivity.this.examplePlaying = true;
            }

            @Override
            public void onPlayFinished(int index) {
                // The example sound is last in the sequence, so finishing it always tries to
                // resume rolling.
                WordCardActivity.this.examplePlaying = false;
                WordCardActivity.this.resumeTimer();
            }

            @Override
            public int getSerialNo(int index) {
                return serialNos[index];
            }
        };

        // 收藏状态变化后，标记需要刷新。
        bookmarkListener = new TEBookmarkButton.BookmarkButtonListener(){
            @Override
            public void onValueChanged(int newValue) {
                AppFlags.getInstance().setEnabled( true );
            }
        };
        rollClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                // Toggles rolling: starting also advances one page at once, and stopping deselects
                // the button.
                if( WordCardActivity.this.rolling != true ) {
                    startRolling();
                    AnalyticsUtil.trackScreen("card_roll");
                }else{
                    stopRolling();
                }
            }
        };

        infoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                WordCardActivity.this.showSettings();
                AnalyticsUtil.trackScreen("card_info_show");
            }
        };
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The layout is stored in the inherited view field before super.onCreate; showDictionary
        // and showAlert later cast this same root to RelativeLayout.
        view = getLayoutInflater().inflate( R.layout.activity_word_card, null);
        super.onCreate( savedInstanceState );

        typeface = Typeface.createFromAsset(getAssets(),"fonts/GentiumPlus-R.ttf");

        // getExtras and the serial number array are used without null checks, so the launching
        // intent must supply both.
        Bundle extras = getIntent().getExtras();
        serialNos = extras.getIntArray("TeKeySerialNo_Array");
        initialIndex = extras.getInt("TeKeyInit_Word_index");
        learnMode = extras.getBoolean("TeKey_is_Learn_Mode");

        // On recreation the page saved by onSaveInstanceState wins over the index the intent asked
        // for.
        if( savedInstanceState != null && savedInstanceState.containsKey("TeKeyInit_Word_index") == true ){
            initialIndex = savedInstanceState.getInt("TeKeyInit_Word_index");
        }

        correctCountView = (TextView) findViewById(R.id.WordView);
        wrongCountView = (TextView) findViewById(R.id.MeaningView);
        pageCounter = (TextView) findViewById(R.id.WordCounterView);

        pager = (AutoPagingScrollView) findViewById(R.id.scrollPager);

        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                if( WordCardActivity.this.isLockActivity() == true){ return; }
                WordCardActivity.this.showAlert();
            }
        });

        // 当前词语收藏状态显示
        bookmarkButton = (TEBookmarkButton) findViewById(R.id.bookmark_button);
        // 自动翻页按钮
        rollButton = (Button) findViewById(R.id.roll_button);
        // Rolling needs at least two cards, so a single-card list starts with the button disabled.
        if( serialNos.length < 2 ){
            rollButton.setEnabled( false );
        }

        bookmarkButton.setBookmarkButtonListener( bookmarkListener );
        rollButton.setOnClickListener( rollClickListener );

        // The roll interval is in milliseconds and isAutoPlay is word auto-pronunciation. The
        // settings panel writes them back through the matching setters.
        rollInterval = QuizOptions.getInstance().getRollInterval();
        loopMode = QuizOptions.getInstance().isLoopMode();
        autoPronWord = QuizOptions.getInstance().isAutoPlay();
        autoPronExample = QuizOptions.getInstance().isAutoPlayExample();
        hideTranslate = QuizOptions.getInstance().isHideTranslation();
        pager.setDataSource(dataSource);
        pager.setListener(pageListener);
        pager.setPageCount(serialNos.length);
        pager.setCurPage(initialIndex);
        pager.setLoopMode(loopMode);

        // 初始化发音控件
        if(wordPlayer == null){
            wordPlayer = new CardSoundPlayer(this,serialNos.length);
            wordPlayer.setListener( wordPlayListener );
        }
        if(examplePlayer == null){
            examplePlayer = new CardSoundPlayer(this,serialNos.length);
            examplePlayer.setListener( examplePlayListener );
            // Only the example player gets a play type, so the two players differ only by this
            // setting and their listeners.
            examplePlayer.setPlayType( CardSoundPlayer.PLAY_TYPE_EXAMPLE );
        }

        Button infoButton = (Button) findViewById(R.id.info_button);
        infoButton.setOnClickListener(infoClickListener);

        view.findViewById(R.id.dashboard_toppoint);

        DebugSwitches.isUnitListLimited();
    }


    /**
     * 顶部导航文字。
     */
    @Override
    protected String navigationTitle(){

        // Once a card is shown, the title carries its unit id; before the first page change it
        // falls back to the base title.
        if( currentCard != null ){
            return getString( R.string.tip_word_card_title, String.valueOf(currentCard.getUnitId()) );
        }
        return super.navigationTitle();
    }

    /**
     * 底部导航菜单背景颜色。
     */
    @Override
    protected int getBottomNavigationBgColor(){
        return ColorHelper.getColor(getApplicationContext(), R.color.te_base_sub_brand);
    }

    /**
     * 学习模式下不检查被杀后重启。
     */
    @Override
    protected boolean needCheckKilledRestart(){
        // Reads the flag from the intent rather than the learnMode field, so the answer does not
        // depend on onCreate having already run.
        Bundle extras = getIntent().getExtras();
        boolean isLearnMode = extras.getBoolean("TeKey_is_Learn_Mode");
        if( isLearnMode == true){
            return false;
        }else {
            return true;
        }
    }
    /**
     * 销毁时主动释放大型对象。
     */
    @Override
    protected void onDestroy(){

        // view,data
        settingsView = null;
        showAnim = null;
        hideAnim = null;
        currentCard = null;

        tipView = null;

        // Players are released before their references are dropped, so their sound resources are
        // freed with the screen.
        if(wordPlayer != null){
            wordPlayer.release();
            wordPlayer = null;
            wordPlayListener = null;
        }
        if(examplePlayer != null){
            examplePlayer.release();
            examplePlayer = null;
        }

        // listener
        bookmarkListener = null;
        rollClickListener = null;
        cardListener = null;
        // Stopping the runner first keeps a late tick from calling RollTask after rollTask and the
        // pager are cleared.
        if( periodicRunner != null ){
            periodicRunner.stop();
            periodicRunner = null;
        }
        rollTask = null;
        // The quiz alert scheduled on the last card must not show on a destroyed screen.
        cancelScheduledAlert();
        infoClickListener = null;
        if( pager != null ){
            pager.release();
            pager = null;
        }
        dataSource = null;
        pageListener = null;
        backButton = null;
        dictView = null;

        super.onDestroy();
    }

    /**
     * 返回键：依次关闭提示、字典、设置、测验提示，并停止轮训。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each open overlay consumes the key and returns true, so one press closes only the first
        // open item in this order. Only when none is open does rolling stop and the base class
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.logDebug("stop autoplay on back...");
            if( tipView != null && tipView.isShowing() == true ){
                tipView.dismissOnTap();
                return true;
            }

            // 隐藏字典
            if( dictView != null && dictView.isExpanded() == true ){
                dictView.hideWithAnimation();
                return true;
            }

            // 隐藏 设置
            if(settingsShown == true){
                this.hideSettings();
                return true;
            }
            // 隐藏 测验
            if( alertView != null && alertView.isExpanded() == true){
                alertView.hideWithAnimation();
                return true;
            }

            stopRolling();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart(){
        // Only the entry at currentIndex is re-read, for example after the memo screen changes it;
        // other cached records stay as first loaded.
        super.onRestart();

        // 重新读取修改的数据
        if( cards != null && serialNos != null ){
            cards[currentIndex] = loadCardAt(serialNos[currentIndex]);
        }
        if( pager != null ){
            pager.refreshCurrentPage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pager's current page is saved under the same key that onCreate reads back.
        outState.putInt("TeKeyInit_Word_index", pager.getCurPage());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected  void onStart(){
        // Media volume keys apply while the screen is visible; onStop turns this off again.
        super.onStart();

        //启用声音控制
        openVolume();
        //设定声音类型
        setVolumeControlMedia(true);

        tipView = new FirstHelpView(this,(ViewGroup)view, 1, true);
        // Short-circuit order: the overlay is tried only when the first-use help did not show, and
        // the dictionary tip only when neither showed. runOnce keyed "DictTip" limits that tip to
        // a single run.
        if ( tipView.showIfNeeded() ==false && HelpOverlays.showOverlay(HelpOverlays.OverlayType.Card,view,this)==false){
            // 字典功能讲解提示
            VersionUpdater.getInstance().runOnce("DictTip",new Runnable() {
                @Override
                public void run() {
                    WordCardActivity.this.showDictionary(null);
                }
            });
        }


    }

    /**
     * 停止时取消媒体音量控制
     */
    @Override
    protected void onStop(){
        setVolumeControlMedia(false);

        super.onStop();
    }

    /**
     * 获取指定的单词卡片数据。
     * @return 单词卡片数据。
     */
    private WordModels.WordRecord loadCardAt(int serialNo){
        // The repository lookup by serial number is the only source of card data on this screen.
        return WordRepository.getInstance().getWordDetail(serialNo);
    }

    /**
     * 手动滚动开始时，重新开始轮训计时
     */
    private void restartTimer(){
        // Only a running timer is restarted; when rolling is off, a scroll leaves the runner
        // stopped.
        if(periodicRunner != null && periodicRunner.isRunning() ){
            periodicRunner.stop();
            periodicRunner.start(rollTask);
        }
    }

    /**
     * 暂停自动轮训效果.
     */
    private void pauseTimer(){
        // Called when sound plays, settings open, or the dictionary or alert is shown.
        if( periodicRunner != null ){
            periodicRunner.pause();
        }
    }

    /**
     * 无发音播放时,继续自动轮训效果.
     */
    private void resumeTimer(){
        // Resumes only when the settings panel is closed, no sound is playing, and neither the
        // quiz alert nor the dictionary is expanded. Every caller can use this as a single check.
        if( settingsShown != true && wordPlaying != true && examplePlaying != true){
            if(alertView == null|| (alertView != null && alertView.isExpanded()==false) ){
                if(dictView == null || (dictView != null && dictView.isExpanded()== false)){
                    if(periodicRunner != null){
                        periodicRunner.resume();
                    }
                }
            }
        }
    }

    /**
     * 更新自动轮训间隔时间，正在轮训时重新开始计时.
     */
    private void updateRollInterval(){
        // A running timer is restarted so the new interval applies from now rather than after the
        // old one elapses.
        if(periodicRunner != null){
            periodicRunner.setInterval(rollInterval);

            if( periodicRunner.isRunning() == true ){
                periodicRunner.stop();
                periodicRunner.start(rollTask);
            }
        }
    }

    private void startRolling(){
        // rolling is set before the page turn, so pageListener sees it and pauses the timer if
        // that page starts a sound.
        rolling = true;
        pager.goToNextPage();
        periodicRunner.setInterval(rollInterval);
        periodicRunner.start(rollTask);
        rollButton.setSelected( true );
    }

    private void stopRolling(){

        // The null checks let this run from onDestroy and from RollTask after views or the runner
        // are gone.
        rolling = false;

        if(periodicRunner != null){
            periodicRunner.stop();
        }
        if(rollButton != null){
            rollButton.setSelected( false );
        }
    }


    /**
     *
     * 设置显示打开设置页面
     */
    private void showSettings() {
        this.showSettingsPanel(true);
    }

    /**
     * Repeated calls while shown do nothing. The panel and its listeners are built once on first
     * use and reused on later openings.
     */
    private void showSettingsPanel(boolean animated){
        if( settingsShown == true ){
            return;
        }

        pauseTimer();

        // 只初始化一次
        if( settingsView == null ){

            settingsView = View.inflate(getApplicationContext(), R.layout.view_wordcard_tips_setting, null);

            Button closeButton = (Button)settingsView.findViewById(R.id.close_button);
            final Switch autoPronWordSwitch = (Switch)settingsView.findViewById(R.id.autopron_word_switch);
            final Switch autoPronExampleSwitch = (Switch)settingsView.findViewById(R.id.autopron_example_switch);
            final Switch repeatSwitch = (Switch)settingsView.findViewById(R.id.repeat_switch);
            final SeekBar rollSpeedBar = (SeekBar)settingsView.findViewById(R.id.rollspeed_seekbar);

            final Switch hideTranslateSwitch = (Switch)settingsView.findViewById(R.id.hidetranslate_switch);
            TextView tx1=(TextView)settingsView.findViewById(R.id.card_setting_status1)	;
            TextView tx2=(TextView)settingsView.findViewById(R.id.card_setting_status2)	;
            TextView tx3=(TextView)settingsView.findViewById(R.id.card_setting_status3)	;
            // The same escaped character suffix is appended to the word pronunciation, repeat and
            // example pronunciation labels.
            tx1.setText(getString(R.string.tips_wordcard_autopron_word)+"\uD83D\uDC51");
            tx2.setText(getString(R.string.tips_wordcard_repeat)+"\uD83D\uDC51");
            tx3.setText(getString(R.string.tips_wordcard_autopron_example)+"\uD83D\uDC51");
            hideTranslateSwitch.setChecked(hideTranslate);
            hideTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // 值不相同时有效.
                    if(WordCardActivity.this.hideTranslate != isChecked){
                        WordCardActivity.this.hideTranslate = isChecked;
                        QuizOptions.getInstance().setHideTranslation(WordCardActivity.this.hideTranslate);
                        pager.refreshCurrentPage();

                        // 无权限时延时恢复为关闭状态
                        if (isChecked ==true && MembershipGuard.Companion.getInstance().requireMembershipE(true,null)!=true) {
                            ThreadUtil.postDelayed(0.5f, new Runnable() {
                                @Override
                                public void run() {
                                    hideTranslateSwitch.setChecked(false);
                                    WordCardActivity.this.hideTranslate = false;
                                    QuizOptions.getInstance().setHideTranslation(WordCardActivity.this.hideTranslate);
                                    pager.refreshCurrentPage();
                                }
                            });
                        }
                        AnalyticsUtil.trackSwitch("card_info_hidetranslate", WordCardActivity.this.hideTranslate);
                    }
                }
            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View sender) {
                    WordCardActivity.this.hideSettings();
                }
            });

            autoPronWordSwitch.setChecked(autoPronWord);
            autoPronWordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Turning the switch on without membership stores nothing. A delayed task
                    // unchecks it, which re-enters this listener with false, storing and tracking
                    // the off state.
                    if (isChecked == true && MembershipGuard.Companion.getInstance().requireMembershipC(true,null)!=true) {
                        ThreadUtil.postDelayed(0.5f, new Runnable() {
                            @Override
                            public void run() {
                                autoPronWordSwitch.setChecked(false);
                                WordCardActivity.this.autoPronWord = false;
                                QuizOptions.getInstance().setAutoPlay(WordCardActivity.this.autoPronWord);
                            }
                        });
                        return;
                    }
                    WordCardActivity.this.autoPronWord = isChecked;
                    QuizOptions.getInstance().setAutoPlay(WordCardActivity.this.autoPronWord);
                    AnalyticsUtil.trackSwitch("card_info_autopron_word", WordCardActivity.this.autoPronWord);
                }
            });

            autoPronExampleSwitch.setChecked(autoPronExample);
            autoPronExampleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Same gate and delayed revert as the word switch, applied to example
                    // auto-pronunciation.
                    if (isChecked == true && MembershipGuard.Companion.getInstance().requireMembershipC(true,null)!=true) {
                        ThreadUtil.postDelayed(0.5f, new Runnable() {
                            @Override
                            public void run() {
                                autoPronExampleSwitch.setChecked(false);
                                WordCardActivity.this.autoPronExample = false;
                                QuizOptions.getInstance().setAutoPlayExample(WordCardActivity.this.autoPronExample);
                            }
                        });
                        return;
                    }
                    WordCardActivity.this.autoPronExample = isChecked;
                    QuizOptions.getInstance().setAutoPlayExample(WordCardActivity.this.autoPronExample);
                    AnalyticsUtil.trackSwitch("card_info_autopron_example", WordCardActivity.this.autoPronExample);
                }
            });

            repeatSwitch.setChecked(loopMode);
            repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored at once, but the pager only receives the new loop mode in
                    // hideSettings.
                    WordCardActivity.this.loopMode = isChecked;
                    QuizOptions.getInstance().setLoopMode(WordCardActivity.this.loopMode);
                    AnalyticsUtil.trackSwitch("card_info_repeat", WordCardActivity.this.loopMode);
                }
            });

            // The slider position is seconds minus one: 3000 ms gives sec 3 and progress 2.
            // Integer division truncates, so 2500 ms shows as 2 seconds.
            int sec = rollInterval / 1000;
            TextView rollSpeedView = (TextView) settingsView.findViewById(R.id.rollspeed_text);
            rollSpeedView.setText(sec + "秒");

            // Max 59 gives positions 0 to 59, which is 1 to 60 seconds.
            rollSpeedBar.setMax(59);
            rollSpeedBar.setProgress(sec - 1);
            rollSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Position 0 is 1 s or 1000 ms, and position 59 is 60000 ms. Each move is
                    // saved to QuizOptions, but the runner receives it only when the panel closes.
                    int sec = progress + 1;
                    TextView rollSpeedView = (TextView) settingsView.findViewById(R.id.rollspeed_text);
                    rollSpeedView.setText(sec + "秒");

                    WordCardActivity.this.rollInterval = sec * 1000;
                    QuizOptions.getInstance().setRollInterval( WordCardActivity.this.rollInterval );

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // 操作完成后统计
                    AnalyticsUtil.trackKeyValue("card_info_rollspeed", String.valueOf(WordCardActivity.this.rollInterval));

                }
            });

            // A touch on the dimmed backdrop closes the panel.
            settingsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View sender, MotionEvent event) {
                    WordCardActivity.this.hideSettings();
                    return true;
                }
            });

            View dashboard = settingsView.findViewById(R.id.dashboard_main);
            // The dashboard consumes its own touches, so taps inside it do not reach the backdrop
            // listener that closes the panel.
            dashboard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Scaling happens only for a non-zero zoom ratio, multiplied by the base class's QVGA
            // factor.
            float ratio = ZoomLayout.getZoomScale(getApplicationContext());
            if( ratio != 0 ){
                ratio = ratio * ratioForQVGAIfNeeds();
                ZoomLayout.scaleLayout((ViewGroup) settingsView, ratio, null);
                ZoomLayout.scaleTextSizes((ViewGroup) settingsView, ratio);
            }
        }

        settingsShown = true;
        settingsAnimating = animated;
        if(animated == true){
            if( showAnim == null ){
                showAnim = new AlphaAnimation(0f, 1f);
                showAnim.setDuration(300);
                showAnim.setFillAfter(true);
            }
            settingsView.startAnimation(showAnim);
        }
        ((ViewGroup) view).addView( settingsView );
    }

    /**
     * 隐藏设置页面
     * return  如果隐藏成功返回true，否则返回false。
     */
    private boolean hideSettings(){
        // Returns false when the panel is not shown. The flag is cleared before the view check, so
        // even a missing view leaves the state closed.
        if(settingsShown == false){
            return false;
        }

        settingsShown = false;

        if( settingsView == null ){
            return false;
        }

        if(settingsAnimating == true){
            if( hideAnim == null ){
                hideAnim = new AlphaAnimation(1f, 0);
                hideAnim.setDuration(300);
                hideAnim.setFillAfter(true);
            }
            settingsView.startAnimation(hideAnim);
        }
        ((ViewGroup) view).removeView( settingsView );

        // Runs after settingsShown is cleared, because resumeTimer refuses to resume while the
        // panel counts as shown.
        resumeTimer();

        // Changes made in the panel reach the runner and pager here. For example, moving the
        // slider from 3 to 5 seconds makes 5000 differ from 3000, so the runner is updated and
        // restarted if it is running.
        if( rollInterval != periodicRunner.getInterval() ){
            updateRollInterval();
        }
        if( pager.isLoopMode() != loopMode ){
            pager.setLoopMode(loopMode);
            pager.refreshCurrentPage();
        }
        // Persists the word-card settings through the application object each time the panel
        // closes.
        TEApplication application = (TEApplication)this.getApplication();
        application.saveWordCardSettings();

        return true;
    }


    /**
     * 跳转至[添加记事本]页面.
     */
    private void openMemoScreen(){
        // Returns without opening the memo screen when isLockActivity reports true.
        if( this.isLockActivity() == true){ return; }

        Context context = getApplicationContext();
        Intent intent = new Intent( context, ComposeMemoActivity.class );
        // The memo screen receives the current card's serialNo under the "word_key_serial_no" key.
        intent.putExtra("word_key_serial_no", cards[currentIndex].getSerialNo());
        startActivity(intent);

        // Tracked under the word of the currentCard field, which pageListener keeps on the same
        // record as cards[currentIndex].
        AnalyticsUtil.trackWord("card_memo_add_cell", currentCard.getWord());
    }

    /**
     * 显示指定的卡片信息。
     * @param card 卡片数据。
     */

    private void bindCurrentCard(WordModels.WordRecord card){
        if( card == null ){return;}

        // One-based position over the total: index 2 of 10 cards shows "3/10".
        pageCounter.setText(String.valueOf(currentIndex+1) + "/" + String.valueOf(serialNos.length));

        correctCountView.setText(String.valueOf(card.getCorrectCount()));
        wrongCountView.setText(String.valueOf(card.getWrongCount()));
        // The bookmark button gets the currentCard field, which pageListener sets to this same
        // record just before calling here.
        bookmarkButton.setWord(currentCard);

        if( view != null){
            // The title is only rewritten when the navigation text view exists and a title is
            // available.
            if( view.findViewById(R.id.tv_nav_bg_view_text) != null && navigationTitle() != null ){
                TextView titleView = (TextView)view.findViewById(R.id.tv_nav_bg_view_text);
                titleView.setText(navigationTitle());
            }

            DebugSwitches.isUnitListLimited();
        }
    }

    /**
     * 以当前单词（排除列表中的单词）开始自定义测验.
     */
    private  void startCustomQuiz(){
        // Returns without starting a quiz when isLockActivity reports true.
        if( this.isLockActivity() == true){ return; }

        // The quiz list keeps, in their original order, the serial numbers that match no serialNo
        // among the deleted-word records. Duplicates in serialNos are kept.
        List<WordModels.LearnRecord> deletedWords = WordRepository.getInstance().getDeletedWords();
        List<Integer> quizList = new ArrayList<>();
        List<Integer> deletedIds = new ArrayList<>();
        // Example: serialNos {5, 7, 9} with a deleted record for 7 gives a quiz list of {5, 9}.
        // contains compares boxed Integers by value.
        for(int i = 0; i < deletedWords.size();i++ ){
            deletedIds.add( deletedWords.get(i).getSerialNo());
        }
        for (int j=0;j<serialNos.length;j++){
            if (deletedIds.contains(serialNos[j]) == false) {
                quizList.add(serialNos[j]);
            }
        }

        // The list and quiz type are stored on the shared QuizManager before the start screen is
        // launched.
        QuizManager.getInstance().setCustomIds(quizList);
        QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeCustom);

        Intent intent = new Intent(this, QuizStartActivity.class);
        // NEW_TASK and CLEAR_TOP are both set on the intent that opens the quiz start screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 取消延时显示的测验提示.
     * @see this.scheduleAlert()
     */

    private void cancelScheduledAlert(){
        // Clearing the reference after removing it lets scheduleAlert build a fresh runnable next
        // time.
        if( alertRunnable != null && handler != null){
            handler.removeCallbacks( alertRunnable );
            alertRunnable = null;
        }
    }
    /**
     * 延时显示测验提示.
     * @see this.cancelScheduledAlert()
     */
    private void scheduleAlert(){

        // A pending runnable is reused rather than replaced, so cancelScheduledAlert can still
        // remove it by reference.
        if( alertRunnable == null ){
            alertRunnable = new Runnable() {
                @Override
                public void run() {
                    WordCardActivity.this.showAlert();
                    // The runnable is cleared after it runs so the next schedule builds a new one.
                    // The alertCount increment blocks further automatic alerts on this screen.
                    alertRunnable = null;
                    alertCount++;
                }
            };
        }

        // The quiz alert appears 2000 ms after reaching the last card, unless cancelScheduledAlert
        // removes it first.
        int delay = 2000;
        if( handler != null ){
            handler.postDelayed( alertRunnable, delay );
        }
    }

    /**
     * 显示字典；word为null时重置字典内容.
     */
    protected void showDictionary(String word){

        // Nothing is shown before onCreate sets the root view or after it is cleared.
        if(this.view == null){
            return;
        }
        // The dictionary view is created once and attached to the root layout; its slide callbacks
        // pause and resume rolling.
        if( dictView == null){
            dictView = new DictView(getApplicationContext());
            dictView.setRootView((RelativeLayout)this.view);

            dictView.setListener(new SlideUpView.SlideListener(){
                @Override
                public void onShown() {
                    pauseTimer();
                }

                @Override
                public void onHidden() {
                    WordCardActivity.this.resumeTimer();
                    DictView dictView = WordCardActivity.this.dictView;
                    // Hiding the dictionary resumes rolling if nothing else blocks it, then releases
                    // the entry's sound.
                    dictView.releaseSound();
                }
            });
        }

        // A null word shows the dictionary's usage tip instead of searching; onStart uses this for
        // the one-time tip.
        if( word == null ){
            dictView.reset();
            dictView.showWithAnimation();
        }else{
            dictView.search(word);
        }
    }

    /**
     * 显示测验选择提示页.
     */
    protected void showAlert(){
        // Does nothing while the root view is unset.
        if(this.view == null){
            return;
        }

        // Created once. Its two choices both start the custom quiz, differing only in question
        // mode: normal for the first, spelling for the second.
        if( alertView == null){
            alertView = new AlertView(getApplicationContext());
            alertView.setRootView((RelativeLayout)this.view);

            alertView.setListener(new AlertView.AlertListener(){

                @Override
                public void onFirstClick() {
                    // 设置测验题型

                    QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);

                    WordCardActivity.this.startCustomQuiz();
                    AnalyticsUtil.trackScreen("DetailToTest");
                }

                @Override
                public void onSecondClick() {
                    // 设置测验题型
                    QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeSpell);

                    WordCardActivity.this.startCustomQuiz();
                    AnalyticsUtil.trackScreen("DetailToSpell");

                }

                @Override
                public void onHidden() {
                    WordCardActivity.this.resumeTimer();
                }

                @Override
                public void onShown() {
                    WordCardActivity.this.pauseTimer();
                }
            });
        }

        // The four option strings are set again on every show.
        String text1 = getString(R.string.tips_wordcard_test_word);
        String text2 = getString(R.string.tips_wordcard_test_translation);
        String text3 = getString(R.string.tips_wordcard_spelling_word);
        String text4 = getString(R.string.tips_wordcard_spelling_translation);

        alertView.setTexts(text1, text2, text3, text4);

        // Rolling stops before the alert opens; the alert's onShown also pauses the timer, and
        // onHidden tries to resume it.
        stopRolling();

        // Showing an already expanded alert again is skipped, so a repeated call only refreshes
        // the texts and stops rolling.
        if( alertView.isExpanded()==false){
            alertView.showWithAnimation();
        }
    }

}
