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

    TEProgressView progressView;
    // 円形Graph
    TECircleGraphView circleGraph;
    // Level別：正答率レーダーチャート
    TERandarCharView levelChart;
    // 品詞別：正答率レーダーチャート
    TERandarCharView partOfSpeechChart;

    @Override
    protected String navigationTitle() {
        return getString(2131886383);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate; all graph views below are looked up inside it.
        view = getLayoutInflater().inflate(2131493017, null);
        super.onCreate(savedInstanceState);

        progressView = (TEProgressView) view.findViewById(R.id.kabuView);
        circleGraph = (TECircleGraphView) view.findViewById(R.id.cv);
        levelChart = (TERandarCharView) view.findViewById(R.id.rv);
        partOfSpeechChart = (TERandarCharView) view.findViewById(R.id.rv2);

        // All report figures come from these repository counts, read once when the screen is
        // created.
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
        circleGraph.setBgColor(ColorHelper.getColor(getApplicationContext(), 2131099830));
        // 正答率
        circleGraph.addPart("正解率", correct, ColorHelper.getColor(getApplicationContext(), 2131099829));
        // 不正答率
        circleGraph.addPart("不正解率", wrong, ColorHelper.getColor(getApplicationContext(), 2131099831));

        // 正答率/不正答率/未学習率（テキスト表示）
        correctGraphValue.setText(getString(2131886475, (correct / (float) total * 100)));
        wrongGraphValue.setText(getString(2131886477, (wrong / (float) total * 100)));
        // Unlearned is the remainder: 120 − 10 − 30 = 80, shown as 66.7 if the format keeps one
        // decimal.
        unlearnedGraphValue.setText(getString(2131886476, ((total - wrong - correct) / (float) total * 100)));

        // Level別正答率レーダーチャート
        int level1Totals = proxy.getCountByWordLevel(1);
        int level1Corrections = proxy.getCorrectedCountByLevel(1);
        int level2Totals = proxy.getCountByWordLevel(2);
        int level2Corrections = proxy.getCorrectedCountByLevel(2);
        int level3Totals = proxy.getCountByWordLevel(3);
        int level3Corrections = proxy.getCorrectedCountByLevel(3);

        levelChart.setPointColor(ColorHelper.getColor(getApplicationContext(), 2131099826));
        levelChart.setLineColor(ColorHelper.getColor(getApplicationContext(), 2131099825));
        levelChart.setSpaceColor(ColorHelper.getColor(getApplicationContext(), 2131099827));
        levelChart.setTxtColor(ColorHelper.getColor(getApplicationContext(), 2131099828));
        // The overall figures are added first, then levels 1 to 3, each as a total with its
        // correct count.
        levelChart.addPart(getString(2131886470), total, correct);
        levelChart.addPart(getString(2131886467), level1Totals, level1Corrections);
        levelChart.addPart(getString(2131886468), level2Totals, level2Corrections);
        levelChart.addPart(getString(2131886469), level3Totals, level3Corrections);

        // 品詞別正答率レーダーチャート
        int nounTotals = proxy.getCountByWordKind("noun");
        int nounCorrections = proxy.getCorrectedCountByKind("noun");
        int verbTotals = proxy.getCountByWordKind("verb");
        int verbCorrections = proxy.getCorrectedCountByKind("verb");
        int adjectiveTotals = proxy.getCountByWordKind("adjective");
        int adjectiveCorrections = proxy.getCorrectedCountByKind("adjective");
        int adverbTotals = proxy.getCountByWordKind("adverb");
        int adverbCorrections = proxy.getCorrectedCountByKind("adverb");

        partOfSpeechChart.setPointColor(ColorHelper.getColor(getApplicationContext(), 2131099826));
        partOfSpeechChart.setLineColor(ColorHelper.getColor(getApplicationContext(), 2131099825));
        partOfSpeechChart.setSpaceColor(ColorHelper.getColor(getApplicationContext(), 2131099827));
        partOfSpeechChart.setTxtColor(ColorHelper.getColor(getApplicationContext(), 2131099828));
        partOfSpeechChart.addPart(getString(2131886464), nounTotals, nounCorrections);
        partOfSpeechChart.addPart(getString(2131886466), verbTotals, verbCorrections);
        partOfSpeechChart.addPart(getString(2131886462), adjectiveTotals, adjectiveCorrections);
        partOfSpeechChart.addPart(getString(2131886463), adverbTotals, adverbCorrections);

        AnalyticsUtil.trackScreen("report");
    }

    @Override
    protected void onDestroy() {

        // Graph references are dropped before the base class finishes destroying.
        progressView = null;
        circleGraph = null;
        levelChart = null;
        partOfSpeechChart = null;
        super.onDestroy();
    }
}
