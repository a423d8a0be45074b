/*
 * Starts the data layer the way the app starts it, waits until its zipped databases are fully
 * unzipped, then checks it against the shipped assets. The checks cover word reads by level and
 * unit, user data kept per word, saved test results and the review lists built from them, the
 * report of a failed copy, dictionary and sound lookups, and the splitting of meanings. Each test
 * writes through WordRepository or the helpers and reads back through the same path, so the reads
 * depend on the writes before them.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ko.toeic.enword.cn.common.TEApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import app.data.WordModels.LearnRecord;
import app.data.WordModels.TestRecord;
import app.data.WordModels.Word;
import app.data.WordModels.WordRecord;
import app.dict.DictDbHelper;
import app.dict.DictRepository;
import app.dict.WordEntry;
import app.dictionary.DictSoundManager;
import app.dictionary.WordDao;
import app.meaning.MeaningParser;
import app.sound.SoundDbHelper;
import app.sound.WordSoundDao;
import app.util.AssetCopier;

/** The data layer on the shipped assets, started as the app starts it (TEApplication.initSdks). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private TEApplication application;
    private WordRepository repo;

    @Before
    public void setUp() throws Exception {
        // initSdks runs before WordRepository.getInstance is taken, and waitForCopies blocks until
        // the databases are complete, so each test reads shipped data and not a half-written file.
        application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        repo = WordRepository.getInstance();
        waitForCopies(application);
    }

    /**
     * initSdks unzips three databases on worker threads; waits until each file is complete and
     * the copies' callbacks have run on the main thread.
     */
    public static void waitForCopies(Context context) throws Exception {
        // The three targets are the dictionary database, the sound database and the one
        // DictSoundManager reads; the third zip path is given as a literal.
        waitForCopy(context, DictDbHelper.getZipAssetPath(), DictDbHelper.getDbDirectory(context) + DictDbHelper.getDbName());
        waitForCopy(context, SoundDbHelper.getZipPath(), SoundDbHelper.getDatabaseDir(context) + SoundDbHelper.getDatabaseFileName());
        waitForCopy(context, "SoundData/CET6_2000_cns_BaseDict-soundDb.sqlite.zip", DictSoundManager.getInstance().getDbPath());
    }

    private static void waitForCopy(Context context, String zipAsset, String target) throws Exception {
        long size;
        // The expected length is the uncompressed size that the zip's first entry declares, so a
        // target still being written does not count as done.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipAsset))) {
            size = zip.getNextEntry().getSize();
        }
        waitFor(() -> new File(target).length() == size);
    }

    /** Lets work on other threads finish and post its callbacks to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with 25 ms sleeps, about 10 seconds, idling the main looper each
        // round so callbacks that worker threads post there can run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last pause and idle after the condition holds lets callbacks posted just after the
        // file completed run; the assertion fails the test if the 10 seconds ran out.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wordDatabaseIsCopiedAndReadByUnit() {
        assertTrue(new File(DatabaseProvider.getDbDirectory(application), DatabaseProvider.getDbBaseName()).exists());
        // The shipped data puts units 1 and 2 under level 1 and units 5 and 6 under level 3.
        assertEquals(List.of("1", "2"), repo.getUnitIdsByLevel("1"));
        assertEquals(List.of("5", "6"), repo.getUnitIdsByLevel("3"));

        List<LearnRecord> unit = repo.getWordsByUnit("1");
        assertEquals(5, unit.size());
        LearnRecord first = unit.get(0);
        assertEquals("abandon", first.getWord());
        assertEquals(1, first.getSerialNo()); // the SerialNo

        WordRecord detail = repo.getWordDetail(1);
        assertEquals("abandon", detail.getWord());
        assertEquals("They had to abandon the car in the snow.", detail.getExample());
        assertEquals("verb", detail.getWordKind());
        assertEquals("1", detail.getWordLevel());
        assertNull(repo.getWordDetail(999));
        assertEquals(30, repo.getTotalWordCount());
    }

    @Test
    public void userDataRoundTrips() {
        // Word 3 of unit 1 is bookmarked at mark level 2 and learnt twice; the two increments of
        // one word leave unit 1's current count at 1.
        repo.setBookmark(3, 2);
        repo.incrementLearnTimes(1, 3);
        repo.incrementLearnTimes(1, 3);
        repo.saveMemo("absolute zero", 3);
        WordRecord word = repo.getWordDetail(3);
        assertEquals("2", word.getMarkLevel());
        assertEquals("absolute zero", word.getMemo());
        assertEquals(1, ((WordModels.Range) repo.getLearnTimesByUnit().get("1")).getCurrentCount());
        assertEquals(1, repo.getWordListByType(WordRepository.WordSearchType.SearchSqlType_Bookmark).size());

        // Flagging word 3 deleted drops unit 1 from 5 words to 4 and lists it among the deleted
        // words; clearing the flag brings it back to 5.
        word.setDeleted(true);
        repo.setWordDeleted(word);
        assertEquals(4, repo.getWordsByUnit("1").size());
        assertEquals(1, repo.getDeletedWords().size());
        assertTrue(repo.getWordDetail(3).isDeleted());

        word.setDeleted(false);
        repo.setWordDeleted(word);
        // A null memo clears the stored one, which then reads back as null.
        repo.saveMemo(null, 3);
        assertEquals(5, repo.getWordsByUnit("1").size());
        assertNull(repo.getWordDetail(3).getMemo());
    }

    @Test
    public void testResultIsSavedAndItsMistakesAreReviewed() {
        TestRecord test = repo.createTest("1,2", "1");
        assertNotNull(test);
        // Serial 1 gets result "0" and serial 2 gets "1", the right and the wrong answer; both
        // carry the test's id and time so they join its history row.
        test.setScore(50);
        Word right = new WordModels().new Word();
        right.setTestId(test.getTestId());
        right.setTestDetailId(1);
        right.setSerialNo(1);
        right.setResult("0");
        right.setTestTime(test.getTestTime());
        Word wrong = new WordModels().new Word();
        wrong.setTestId(test.getTestId());
        wrong.setTestDetailId(2);
        wrong.setSerialNo(2);
        wrong.setResult("1");
        wrong.setTestTime(test.getTestTime());
        repo.saveTestResult(test, new Word[]{right, wrong});
        // Serial 1 goes to the corrected words and serial 2 to the mistakes, giving one of each
        // and one review date, the test's time, with the word ability (serial 2) to review.
        repo.updateRevisionWords(test, false, new int[]{1}, new int[]{2});

        // Reads the user database directly, as the repository offers no read of the stored score.
        SQLiteDatabase user = new DatabaseProvider(application).createUserHelper().getReadableDatabase();
        Cursor row = user.rawQuery("SELECT Score, CorrectPercent FROM TestHistory WHERE TestId = ?",
                new String[]{String.valueOf(test.getTestId())});
        assertTrue(row.moveToNext());
        assertEquals(50, row.getInt(0));
        row.close();
        user.close();

        assertEquals(1, repo.getCorrectedWordCount());
        assertEquals(1, repo.getMistakeWordCount());
        List<String> dates = repo.getReviewDates();
        assertEquals(List.of(String.valueOf(test.getTestTime())), dates);
        List<LearnRecord> review = repo.getReviewWordsByDate(dates.get(0));
        assertEquals(1, review.size());
        assertEquals("ability", review.get(0).getWord());
        assertEquals(2, repo.createTest("3", "2").getTestId());
    }

    @Test
    public void aDayWithTwoReviewTimesIsListedOnce() {
        SQLiteDatabase user = new DatabaseProvider(application).createUserHelper().getWritableDatabase();
        // Two wrong answers on one day at different times must give a single review date, so the
        // dates are listed by day and not by full time.
        user.execSQL("INSERT INTO WordReview(SerialNo, LastWrongTime) VALUES(?, ?)", new Object[]{1, "2024-05-01 08:00:00"});
        user.execSQL("INSERT INTO WordReview(SerialNo, LastWrongTime) VALUES(?, ?)", new Object[]{2, "2024-05-01 20:30:00"});
        user.close();
        assertEquals(List.of("2024-05-01"), repo.getReviewDates());
    }

    @Test
    public void aFailedAsyncCopyIsReported() throws Exception {
        AtomicReference<Throwable> reported = new AtomicReference<>();
        // The copy fails on a worker thread as an uncaught exception, so the default handler is
        // swapped for one that records it; finally restores the old handler for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reported.set(e));
        try {
            AssetCopier.copyAssetFile(application, "missing.zip", application.getCacheDir() + "/missing.db", true, null);
            waitFor(() -> reported.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void dictionaryFindsWordsAndSaysNotFound() {
        assertNull(DictRepository.getInstance().findWord("zzz"));
        WordEntry entry = DictRepository.getInstance().findWord("abandon");
        assertEquals("abandon", entry.getWord());
        assertTrue(entry.getPrimaryMeaning().startsWith("vt."));
        assertEquals(1, entry.getMeaningList().size());
    }

    @Test
    public void soundRowsAreFound() {
        assertNotNull(WordSoundDao.getInstance().findByIndex(1).getSecondarySound());
        assertNull(WordSoundDao.getInstance().findByIndex(999));
        assertTrue(WordDao.getInstance().isPopulated());
        assertNotNull(WordDao.getInstance().getWordByIndex(1).getAudio());
    }

    @Test
    public void meaningIsSplitByPartOfSpeech() {
        // Both strings hold vt. meanings, merged into the first entry and joined by a full-width
        // semicolon; the n. meaning becomes the second entry, and part-of-speech names come from
        // string resources.
        List<MeaningParser.MeaningEntry> entries = MeaningParser.parseEntries(
                new String[]{"vt.放弃，抛弃\nn.放纵", "vt.遗弃"}, 6);
        assertEquals(2, entries.size());
        assertEquals(application.getString(com.ko.toeic.enword.cn.R.string.word_pos_name_vt), entries.get(0).partOfSpeech);
        assertEquals("放弃，抛弃；遗弃", entries.get(0).definition);
        assertEquals(application.getString(com.ko.toeic.enword.cn.R.string.word_pos_name_n), entries.get(1).partOfSpeech);
    }
}
