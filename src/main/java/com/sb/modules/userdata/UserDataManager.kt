/*
 * Backs up and restores a user's word-study records through the user-data endpoint, using one
 * shared instance from getInstance. Upload turns the repository's words with records into JSON and
 * posts it with the user id and fixed project, app and device values. loadUserData fetches the
 * stored records as UserData. restoreDataJson reads from the data_json path, parses the first
 * record's dataJson into UserExample entries and passes them to syncExamples, which clears local
 * study state and then rebuilds it. Every public call is skipped when UserManager has no userId2.
 */
package com.sb.modules.userdata

import app.data.WordModels
import app.data.WordRepository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sb.modules.login.managers.user.UserManager
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http

import textutil.TextCleaner

class UserDataManager {
    /**
     * Produces the dataJson payload for uploadUserData; restoreDataJson parses the same shape back
     * into List<UserExample>.
     */
    private fun serializeExamples(): String {
        val allWords = loadExamples()

        // 将列表转换为 JSON 字符串
        return Gson().toJson(allWords)
    }

    private fun loadExamples(): List<UserExample> {
        // The cast of a generic list is unchecked, so element types are not verified here; a
        // mismatch would only surface when an element is used as UserExample.
        @Suppress("UNCHECKED_CAST")
        val allWords = WordRepository.getInstance().wordsWithRecords as List<UserExample>
        return allWords
    }

    /**
     * Replaces local study data with the given examples rather than merging. Everything is cleared
     * first, then bookmarks, learn counts, deletions and memos are re-applied per example, and
     * finally test results and review words are rebuilt. onProgress reports a fraction after each
     * example, for example 0.25, 0.5, 0.75 and 1.0 for four examples. An empty list runs no
     * iteration, so the division by itemCount never happens with zero.
     */
    private fun syncExamples(examples: List<UserExample>, onProgress: (Double) -> Unit) {
        // Clearing must come before the re-adds below, or restored bookmarks, memos and test data
        // would be stacked on top of the existing ones.
        WordRepository.getInstance().clearBookmarks()
        WordRepository.getInstance().clearLearnHistory()
        WordRepository.getInstance().clearTestData()

        val itemCount = examples.count()

        WordRepository.getInstance().clearDeletedWords()
        WordRepository.getInstance().clearMemos()

        itemCount.let {
            examples.forEachIndexed { index, item ->
                // 更新进度
                onProgress((index + 1).toDouble() / itemCount)

                // Examples without a serialNo skip all per-word restoration; a checkLevel of 0 or
                // less leaves the word unbookmarked.
                item.serialNo?.toInt()?.let {
                    item.checkLevel?.toInt()?.let { checkLevelNo ->
                        if (checkLevelNo > 0) {
                            WordRepository.getInstance().setBookmark(
                                it,
                                checkLevelNo
                            )
                        }
                    }

                    val word = WordRepository.getInstance().getWordDetail(it)
                    // Learn times are rebuilt by calling incrementLearnTimes once per recorded
                    // time, so learnTimes 3 gives three calls for that word's unit.
                    item.learnTimes?.toInt()?.let { times ->
                        repeat(times) { _ ->
                            WordRepository.getInstance().incrementLearnTimes(word.unitId, it)
                        }
                    }

                    if (item.deleted == true) {
                        WordRepository.getInstance().addDeletedWord(word)
                    }

                    // 合并两个可选字符串
                    var memo: String? = item.memo?.let { TextCleaner.trim(it) }
                    // Only the text under the share-memo key is kept from each map; maps without
                    // it are dropped.
                    var shareMemos: List<String>? =
                        item.shareMemos?.mapNotNull { it["UserData_Word_ShareMemos_Key_MemoText"] }

                    // The memo and share memos are merged with newlines. Memo "a" with share memos
                    // ["b","c"] gives "a\nb\nc". An empty memo with those share memos gives
                    // "b\nc".
                    if (memo.isNullOrEmpty()) {
                        shareMemos?.let {
                            memo = it.joinToString("\n")
                        }
                    } else {
                        shareMemos?.let {
                            memo += "\n" + it.joinToString("\n")
                        }

                    }

                    // Nothing is saved when the merged text is empty, for example when the memo is
                    // blank and the share-memo list is empty.
                    memo?.let { text -> if (text.length > 0) {
                        WordRepository.getInstance().saveMemo(text, it)
                    }
                    }
                }
            }

            // create test data
            val serialNos = examples.map {
                it.serialNo
            }

            // Both test records receive the same comma-joined serial list, for example "12,40" for
            // serials 12 and 40.
            val testRecord1 = WordRepository.getInstance().createTest(serialNos.joinToString(","), "2")
            val testRecord2 = WordRepository.getInstance().createTest(serialNos.joinToString(","), "2")

            // A null count is treated as 0, so those examples produce no test words.
            val exampleOfSucceeded = examples.filter {(it.numOfSucceeded ?: 0) > 0 }
            val exampleOfFailed = examples.filter {(it.numOfFailed ?: 0) > 0}

            // Selects the examples whose last attempt was Failed; these become review words
            // further down.
            val exampleOfLastFailed = examples.filter {
                val last = it.lastResultType
                val failed = UserExample.AttemptResult.Failed.value
                last != null && last == failed
            }

            val testWords1 = mutableListOf<WordModels.Word>()
            // Each success adds one word with result "0". The detail id comes from the example's
            // index, not the repeat, so an example at index 0 with 3 successes gives three words
            // that all have testDetailId 1.
            exampleOfSucceeded.forEachIndexed { index, example ->
                repeat(example.numOfSucceeded!!) {
                    val word = WordModels().Word()
                    word.testId = testRecord1.testId
                    word.testDetailId = index + 1
                    word.serialNo = example.serialNo?.toInt() ?: 0
                    word.result = "0"
                    word.testTime = testRecord1.testTime
                    testWords1.add(word)
                }
            }

            val testWords2 = mutableListOf<WordModels.Word>()
            exampleOfFailed.forEachIndexed { index, example ->
                repeat(example.numOfFailed!!) {
                    val word = WordModels().Word()
                    word.testId = testRecord2.testId
                    word.testDetailId = index + 1
                    word.serialNo = example.serialNo?.toInt() ?:  0
                    word.result = "1"
                    // When there is no last-failed date, the time falls back to 0 milliseconds,
                    // the epoch.
                    word.testTime = java.sql.Date(example.getLastFailedDate()?.time ?: 0)
                    testWords2.add(word)
                }
            }

            val reviewWords = mutableListOf<WordModels.Word>()
            // Each last-failed example yields exactly one review word, tied to the second test
            // record.
            exampleOfLastFailed.forEachIndexed { index, example ->
                val word = WordModels().Word()
                word.testId = testRecord2.testId
                word.testDetailId = index + 1
                word.serialNo = example.serialNo?.toInt() ?: 0
                word.result = "1"
                word.testTime = java.sql.Date(example.getLastFailedDate()?.time ?: 0)
                reviewWords.add(word)
            }

            // Record 2's results are saved before record 1's, and review words are added only
            // after both.
            WordRepository.getInstance().saveTestResult(testRecord2, testWords2.toTypedArray())
            WordRepository.getInstance().saveTestResult(testRecord1, testWords1.toTypedArray())

            WordRepository.getInstance().addReviewWords(reviewWords.toTypedArray())
        }
    }

    /**
     * Posts the serialized records; when userId2 is null, nothing is sent and completion is not
     * called.
     */
    fun uploadUserData(completion: (Boolean, String?) -> Unit) {
        UserManager.getInstance().userId2?.let {

            val userId = it.toString()
            val projectName = "CET6-Enword"
            val appName = "CET6-Enword_Free"
            val deviceType = "Android"
            val dataJson = serializeExamples()

            val parameters = mutableListOf<Pair<String, String>>(
                UserData.UserDataField.UserId.value to userId,
                UserData.UserDataField.ProjectName.value to projectName,
                UserData.UserDataField.AppName.value to appName,
                UserData.UserDataField.DeviceType.value to deviceType,
                UserData.UserDataField.DataJson.value to dataJson,
            )

            val url = ApiUrls.urlFor(EndpointType.User_data)

            Http.request(
                url,
                Http.Method.Post,
                parameters,
                completion
            )
        }
    }

    /**
     * Parses the response body as a UserData list. A null body makes Gson return null, which
     * becomes an empty list, so completion always receives a list and a non-null message.
     */
    fun loadUserData(completion: (Boolean, String, List<UserData>) -> Unit) {
        UserManager.getInstance().userId2?.let {

            val userId = it.toString()
            val projectName = "CET6-Enword"
            val appName = "CET6-Enword_Free"
            val deviceType = "Android"

            val parameters = mutableListOf<Pair<String, String>>(
                UserData.UserDataField.UserId.value to userId,
                UserData.UserDataField.ProjectName.value to projectName,
                UserData.UserDataField.AppName.value to appName,
                UserData.UserDataField.DeviceType.value to deviceType,
            )

            val url = ApiUrls.urlFor(EndpointType.User_data)
            Http.request(
                url,
                params = parameters,
                handle = { isSuccess, message, data ->

                    val userDatas: List<UserData> =
                        Gson().fromJson(data, object : TypeToken<List<UserData>>() {}.type) ?: emptyList()

                    // 使用回调返回数据
                    completion(isSuccess, message ?: "", userDatas)

                }
            )
        }
    }

    /**
     * syncExamples runs inside the response handler before completion, so completion fires only
     * after the local rebuild has finished. On failure, or when no record or dataJson is present,
     * only completion is called.
     */
    fun restoreDataJson(onProgress: (Double) -> Unit, completion: (Boolean, String) -> Unit) {
        UserManager.getInstance().userId2?.let {

            val userId = it.toString()
            val projectName = "CET6-Enword"
            val appName = "CET6-Enword_Free"
            val deviceType = "Android"

            val parameters = mutableListOf<Pair<String, String>>(
                UserData.UserDataField.UserId.value to userId,
                UserData.UserDataField.ProjectName.value to projectName,
                UserData.UserDataField.AppName.value to appName,
                UserData.UserDataField.DeviceType.value to deviceType,
            )

            val url =
                ApiUrls.urlFor(EndpointType.User_data) + "/data_json"
            Http.request(
                url,
                params = parameters,
                handle = { isSuccess, message, data ->

                    val userDatas: List<UserData> =
                        Gson().fromJson(data, object : TypeToken<List<UserData>>() {}.type) ?: emptyList()

                    if (isSuccess) {
                        // Only the first returned record is restored; any others are ignored.
                        userDatas.firstOrNull()?.dataJson?.let {
                            val userExamples: List<UserExample> =
                                Gson().fromJson(it, object : TypeToken<List<UserExample>>() {}.type)
                            syncExamples(userExamples, onProgress)
                        }

                    }

                    // 使用回调返回数据
                    completion(isSuccess, message ?: "")

                }
            )
        }
    }

    /***
     * 单例模型
     */
    companion object {
        // 线程安全的单例
        private val manager: UserDataManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Created once, on the first getInstance call, under a synchronized lazy, so
            // concurrent first calls share the same instance.
            UserDataManager()
        }

        fun getInstance(): UserDataManager {
            return manager
        }
    }
}
