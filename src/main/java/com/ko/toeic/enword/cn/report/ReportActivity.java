/*
 * Builds a learning report from WordRepository counts, all read once in onCreate. Progress shows
 * learned against total words. A circle graph and text labels show correct, wrong and unlearned
 * shares, where unlearned is the rest of the total. Two radar charts show total and correct
 * counts, one for all words and levels 1 to 3, the other for four word kinds. onDestroy drops the
 * chart and progress references.
 */
package com.ko.toeic.enword.cn.report;

import android.os.Bundle;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.customui.TECircleGraphView;
import com.ko.toeic.enword.cn.customui.TEProgressView;
import com.ko.toeic.enword.cn.customui.TERandarCharView;

import app.data.WordRepository;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;

/**
 * 学習結果レポートActivity
 */
public class ReportActivity extends TEActivity {

    /**
     * These fields are assigned in onCreate and set to null in onDestroy.
     */
    TEProgressView progressView;
    // 円形Graph
    TECircleGraphView circleGraph;
    // Level別：正答率レーダーチャート
    TERandarCharView levelChart;
    // 品詞別：正答率レーダーチャート
    TERandarCharView partOfSpeechChart;

    @Override
    protected String navigationTitle() {
        return getString(R.string.report_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view is assigned before super.onCreate, and all lookups below go through it.
        view = getLayoutInflater().inflate(R.layout.report_activity, null);
        super.onCreate(savedInstanceState);

        progressView = (TEProgressView) view.findViewById(R.id.kabuView);
        circleGraph = (TECircleGraphView) view.findViewById(R.id.cv);
        levelChart = (TERandarCharView) view.findViewById(R.id.rv);
        partOfSpeechChart = (TERandarCharView) view.findViewById(R.id.rv2);

        // One repository instance serves every count query on this screen.
        WordRepository proxy = WordRepository.getInstance();

        // 総単語数
        int total = proxy.getTotalWordCount();
        // 学習済み単語数
        int learned = proxy.getLearnedWordCount();

        // 学習の進捗状況　表示
        progressView.setProgress(learned, total);

        // 正答率/不正答率/未学習率（テキスト）

        TextView correctGraphValue = (TextView) view.findViewById(R.id.lblKaitousuu);
        TextView wrongGraphValue = (TextView) view.findViewById(R.id.lblUnKaitousuu);
        TextView unlearnedGraphValue = (TextView) view.findViewById(R.id.lblMiRyoukunsu);

        // 正答数
        int correct = proxy.getCorrectedWordCount();
        // 不正答数
        int wrong = proxy.getMistakeWordCount();

        // 正答率/不正答率/未学習率（円形グラフ）
        circleGraph.setAllCount(total);
        // The total is set before the parts are added, and each part is a count of that total.
        circleGraph.setBgColor(ColorHelper.getColor(getApplicationContext(), R.color.report_circle_background));
        // 正答率
        circleGraph.addPart("正解率", correct, ColorHelper.getColor(getApplicationContext(), R.color.report_correct));
        // 不正答率
        circleGraph.addPart("不正解率", wrong, ColorHelper.getColor(getApplicationContext(), R.color.report_wrong));

        // 正答率/不正答率/未学習率（テキスト表示）
        correctGraphValue.setText(getString(R.string.report_correct_percent, (correct / (float) total * 100)));
        // Each share is count / total * 100 in float, so 120 wrong of 1500 gives 8.0.
        wrongGraphValue.setText(getString(R.string.report_wrong_percent, (wrong / (float) total * 100)));
        // Unlearned is what is left after wrong and correct; for example 1500 − 120 − 600 = 780,
        // giving 52.0.
        unlearnedGraphValue.setText(getString(R.string.report_unlearned_percent, ((total - wrong - correct) / (float) total * 100)));

        // Level別正答率レーダーチャート
        int level1Totals = proxy.getCountByWordLevel(1);
        // Each of levels 1 to 3 supplies both its word total and its corrected count for the level
        // chart.
        int level1Corrections = proxy.getCorrectedCountByLevel(1);
        int level2Totals = proxy.getCountByWordLevel(2);
        int level2Corrections = proxy.getCorrectedCountByLevel(2);
        int level3Totals = proxy.getCountByWordLevel(3);
        int level3Corrections = proxy.getCorrectedCountByLevel(3);

        levelChart.setPointColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_point));
        levelChart.setLineColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_line));
        levelChart.setSpaceColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_space));
        levelChart.setTxtColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_text));
        // The first axis uses the overall total and correct counts, followed by levels 1 to 3, in
        // the order they are added.
        levelChart.addPart(getString(R.string.report_level_all), total, correct);
        levelChart.addPart(getString(R.string.report_level_1), level1Totals, level1Corrections);
        levelChart.addPart(getString(R.string.report_level_2), level2Totals, level2Corrections);
        levelChart.addPart(getString(R.string.report_level_3), level3Totals, level3Corrections);

        // 品詞別正答率レーダーチャート
        int nounTotals = proxy.getCountByWordKind("noun");
        // The word kinds are looked up by these literal keys; each kind gives a total and a
        // corrected count.
        int nounCorrections = proxy.getCorrectedCountByKind("noun");
        int verbTotals = proxy.getCountByWordKind("verb");
        int verbCorrections = proxy.getCorrectedCountByKind("verb");
        int adjectiveTotals = proxy.getCountByWordKind("adjective");
        int adjectiveCorrections = proxy.getCorrectedCountByKind("adjective");
        int adverbTotals = proxy.getCountByWordKind("adverb");
        int adverbCorrections = proxy.getCorrectedCountByKind("adverb");

        partOfSpeechChart.setPointColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_point));
        partOfSpeechChart.setLineColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_line));
        partOfSpeechChart.setSpaceColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_space));
        partOfSpeechChart.setTxtColor(ColorHelper.getColor(getApplicationContext(), R.color.report_chart_text));
        // Four axes in insertion order: noun, verb, adjective, adverb.
        partOfSpeechChart.addPart(getString(R.string.report_pos_noun), nounTotals, nounCorrections);
        partOfSpeechChart.addPart(getString(R.string.report_pos_verb), verbTotals, verbCorrections);
        partOfSpeechChart.addPart(getString(R.string.report_pos_adjective), adjectiveTotals, adjectiveCorrections);
        partOfSpeechChart.addPart(getString(R.string.report_pos_adverb), adverbTotals, adverbCorrections);

        // The screen is tracked only after every view has been filled.
        AnalyticsUtil.trackScreen("report");
    }

    @Override
    protected void onDestroy() {

        // References are cleared before super.onDestroy runs.
        progressView = null;
        circleGraph = null;
        levelChart = null;
        partOfSpeechChart = null;
        super.onDestroy();
    }
}
