/*
 * Reads and updates a question bank kept in a bundled SQLite file, and stores exam grades through
 * LitePal. On first open, the SQLite file is copied from the app assets into the app's data
 * directory. After that it is opened in place. Each synchronized public method opens the database,
 * runs its queries, turns rows into beans and closes it again, so the shared database field is
 * only live inside one such call. Helpers that take a SQLiteDatabase argument never open or close
 * anything and are called from inside those methods. Callers get the single instance through
 * getInstance.
 */
package com.lorneto.question.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.text.TextUtils
import com.lorneto.question.base.BaseApplication
import com.lorneto.question.bean.ChapterBean
import com.lorneto.question.bean.ExamBean
import com.lorneto.question.bean.FeedBean
import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.bean.ProblemOptionBean
import com.lorneto.question.utils.ArithUtil
import java.io.File
import java.io.FileOutputStream
import org.litepal.LitePal

class DBHelper {
    /**
     * Set by openDatabase and closed by closeDatabase. All query methods share it, which is why
     * the methods that open and close it are synchronized on this instance.
     */
    private var database: SQLiteDatabase? = null

    /**
     * 打开数据库
     */
    private fun openDatabase(): SQLiteDatabase? {
        try {
            // 刚开始运行，没有数据库文件，需要从assets文件夹中把数据库复制到该目录
            val dbPath = getDBPath()
            val dbFile = File(dbPath)
            // The copy happens only when no file exists at the target path, so answers already
            // written to the copy are kept on later opens.
            if (!dbFile.exists()) {
                val inputStream = BaseApplication.getInstance().assets.open(DB_NAME)
                val fileOutputStream = FileOutputStream(dbPath)
                val buffer = ByteArray(BUFFER_SIZE)
                var len = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the loop; each chunk written is at
                // most BUFFER_SIZE bytes.
                while ((len) > 0) {
                    fileOutputStream.write(buffer, 0, len)
                    fileOutputStream.flush()
                    len = inputStream.read(buffer)
                }
                fileOutputStream.close()
                inputStream.close()
            }
            // The database is opened read-write, so answer and clearAnswer can update the copied
            // file.
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null)
            return database
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure while copying or opening is printed and gives null. No caller uses this
        // return value; callers read the database field instead.
        return null
    }

    /**
     * 关闭数据库
     */
    private fun closeDatabase() {
        database?.close()
    }

    /**
     * 获取数据库路径
     *
     * @return path
     */
    private fun getDBPath(): String {
        // With the usual data directory /data, this gives /data/data/<package name>/qh.sqlite3,
        // inside the app's own data folder.
        return String.format(
            "/data%s/%s/%s",
            Environment.getDataDirectory().absolutePath,
            BaseApplication.getInstance().packageName,
            DB_NAME
        )
    }

    /**
     * Builds one ChapterBean per chapter row. It joins the exam ids of the chapter's sections with
     * commas and sums problem and answered counts over them. For example, sections with 10 and 15
     * problems, of which 3 and 0 are answered, give count 25 and finished 3.
     */
    @Synchronized
    fun getChapter(): List<ChapterBean> {
        val chapterBeans: MutableList<ChapterBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("chapter", null, null, null, null, null, null)
                while (cursor.moveToNext()) {
                    // Null columns become empty strings, so the bean fields read here never hold
                    // null.
                    val id = cursor.getString(cursor.getColumnIndex("id")) ?: ""
                    val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
                    var count = 0
                    var finished = 0
                    val examIds: MutableList<String> = ArrayList()
                    for (examId in getExamId(db, id)) {
                        examIds.add(examId)
                        count += getProblemCount(db, examId)
                        finished += getProblemComplete(db, examId)
                    }
                    chapterBeans.add(
                        ChapterBean(
                            id,
                            TextUtils.join(",", examIds),
                            title,
                            finished,
                            count
                        )
                    )
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try block, so the database is closed even when a query throws; whatever
        // was gathered before the failure is still returned.
        closeDatabase()
        return chapterBeans
    }

    /**
     * Each exam of type HISTORY becomes a ChapterBean whose own id also fills the exam-id slot, so
     * it stands for exactly one exam.
     */
    @Synchronized
    fun getHistory(): List<ChapterBean> {
        val chapterBeans: MutableList<ChapterBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("exam", null, "type=?", arrayOf("HISTORY"), null, null, null)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id")) ?: ""
                    val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
                    val count: Int = getProblemCount(db, id)
                    val finished: Int = getProblemComplete(db, id)
                    chapterBeans.add(ChapterBean(id, id, title, finished, count))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return chapterBeans
    }

    /**
     * Lists exams of type SIMULATION, each with its problem count and its latest stored grade, or
     * -1.0 when addGrad has never saved one.
     */
    @Synchronized
    fun getSimulation(): List<ExamBean> {
        val examBeans: MutableList<ExamBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("exam", null, "type=?", arrayOf("SIMULATION"), null, null, null)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id")) ?: ""
                    val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
                    val count: Int = getProblemCount(db, id)
                    // getGrad reads from LitePal's storage rather than this SQLite file, so it
                    // does not use the open database handle.
                    val grad = getGrad(id)
                    examBeans.add(ExamBean(id, title, count, grad?.grade ?: -1.0))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return examBeans
    }

    /**
     * Returns the problems of one exam in query order. The list is empty when no rows match or the
     * open fails.
     */
    @Synchronized
    fun getProblem(examId: String): List<ProblemBean> {
        val problemBeans: MutableList<ProblemBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                getProblem(db, examId, problemBeans)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return problemBeans
    }

    /**
     * Gathers the problems of every section of a chapter into one list, section by section, in the
     * order getExamId returns them.
     */
    @Synchronized
    fun getSectionProblem(chapterId: String): List<ProblemBean> {
        val problemBeans: MutableList<ProblemBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                for (sectionId in getExamId(db, chapterId)) {
                    getProblem(db, sectionId, problemBeans)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return problemBeans
    }

    /**
     * Needs an already open database and leaves it open. Returns the exam_id value of each section
     * row belonging to the chapter.
     */
    fun getExamId(database: SQLiteDatabase, chapterId: String): List<String> {
        val cursor = database.query("section", null, "chapter_id=?", arrayOf(chapterId), null, null, null)
        val examId: MutableList<String> = ArrayList()
        while (cursor.moveToNext()) {
            val sectionId = cursor.getString(cursor.getColumnIndex("exam_id"))
            examId.add(sectionId)
        }
        cursor.close()
        return examId
    }

    /**
     * Appends to the caller's list instead of returning a new one, so getSectionProblem can
     * collect several exams into one result.
     */
    private fun getProblem(db: SQLiteDatabase, sectionId: String, problemBeans: MutableList<ProblemBean>) {
        val cursor = db.query("problem", null, "exam_id=?", arrayOf(sectionId), null, null, null)
        while (cursor.moveToNext()) {
            val id = cursor.getString(cursor.getColumnIndex("id")) ?: ""
            val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
            val type = cursor.getString(cursor.getColumnIndex("type")) ?: ""
            val rightAnswer = cursor.getString(cursor.getColumnIndex("right_answer")) ?: ""
            val knowledgePoint = cursor.getString(cursor.getColumnIndex("knowledge_point")) ?: ""
            val explain = cursor.getString(cursor.getColumnIndex("explain")) ?: ""
            val examId = cursor.getString(cursor.getColumnIndex("exam_id")) ?: ""
            val myAnswer = cursor.getString(cursor.getColumnIndex("my_answer")) ?: ""
            problemBeans.add(
                ProblemBean(
                    id,
                    title,
                    type,
                    rightAnswer,
                    knowledgePoint,
                    explain,
                    examId,
                    myAnswer
                )
            )
        }
        cursor.close()
    }

    /**
     * Counts the exam's problems whose my_answer is neither null nor empty. The empty string
     * written by clearAnswer therefore counts as not done.
     */
    fun getProblemComplete(database: SQLiteDatabase, examId: String): Int {
        var count = 0
        val cursor = database.query("problem", arrayOf("exam_id", "my_answer"), "exam_id=?", arrayOf(examId), null, null, null)
        while (cursor.moveToNext()) {
            val myAnswer = cursor.getString(cursor.getColumnIndex("my_answer"))
            if (!TextUtils.isEmpty(myAnswer)) {
                count++
            }
        }
        cursor.close()
        return count
    }

    fun getProblemCount(database: SQLiteDatabase, examId: String): Int {
        val cursor = database.query("problem", arrayOf("exam_id"), "exam_id=?", arrayOf(examId), null, null, null)
        // The row count of the filtered cursor is the number of problems; only exam_id is selected
        // because no column values are read.
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Loads the options of one problem, each tagged with that problem id so it can be matched back
     * later.
     */
    @Synchronized
    fun getProblemOption(problemId: String): List<ProblemOptionBean> {
        val problemOptionBeans: MutableList<ProblemOptionBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("option", null, "problem_id=?", arrayOf(problemId), null, null, null)
                while (cursor.moveToNext()) {
                    val value = cursor.getString(cursor.getColumnIndex("value")) ?: ""
                    val answer = cursor.getString(cursor.getColumnIndex("answer")) ?: ""
                    problemOptionBeans.add(ProblemOptionBean(value, answer, problemId))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return problemOptionBeans
    }


    @Synchronized
    fun answer(problemId: String, answer: String) {
        try {
            openDatabase()
            val value = ContentValues()
            value.put("my_answer", answer)
            database?.let { db ->
                db.update("problem", value, "id=?", arrayOf(problemId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
    }

    @Synchronized
    fun clearAnswer(examId: String) {
        try {
            openDatabase()
            val value = ContentValues()
            // Writes an empty string rather than null, which getProblemComplete treats as
            // unanswered.
            value.put("my_answer", "")
            database?.let { db ->
                db.update("problem", value, "exam_id=?", arrayOf(examId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
    }

    /**
     * Reads every row of the zixun table into FeedBean objects, with null columns replaced by
     * empty strings.
     */
    @Synchronized
    fun getFeeds(): List<FeedBean> {
        val feeds: MutableList<FeedBean> = ArrayList()
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("zixun", null, null, null, null, null, null)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id")) ?: ""
                    val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
                    val time = cursor.getString(cursor.getColumnIndex("time")) ?: ""
                    val desc = cursor.getString(cursor.getColumnIndex("desc")) ?: ""
                    val type = cursor.getString(cursor.getColumnIndex("type")) ?: ""
                    feeds.add(FeedBean(id, title, time, desc, type))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return feeds
    }

    @Synchronized
    fun getFeed(id: String): FeedBean? {
        var feed: FeedBean? = null
        try {
            openDatabase()
            database?.let { db ->
                val cursor = db.query("zixun", null, "id=?", arrayOf(id), null, null, null)
                // If several rows share the id, the last one read wins; if none match, null is
                // returned.
                while (cursor.moveToNext()) {
                    val title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
                    val time = cursor.getString(cursor.getColumnIndex("time")) ?: ""
                    val desc = cursor.getString(cursor.getColumnIndex("desc")) ?: ""
                    val type = cursor.getString(cursor.getColumnIndex("type")) ?: ""
                    feed = FeedBean(id, title, time, desc, type)
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDatabase()
        return feed
    }

    /**
     * Not synchronized itself; getProblem does its own open and close. Each call saves a new
     * LitePal row rather than replacing older grades for the exam.
     */
    fun addGrad(examId: String): Double {
        if (TextUtils.isEmpty(examId)) {
            return 0.0
        }
        val problems = getProblem(examId)
        // Uses an exact string match. For example, 7 matches out of 20 problems gives 700 / 20 =
        // 35.0.
        val correctCount = problems.count { it.my_answer == it.right_answer }
        // Percentage of correct answers, one decimal place
        val grad = ArithUtil.div(correctCount.toDouble() * 100, problems.size.toDouble(), 1)
        val db = SimulationGradeDb()
        db.grade = grad
        db.examId = examId
        db.updateTime = System.currentTimeMillis()
        db.save()
        return grad
    }

    /**
     * Of all grades saved for the exam, picks the one with the largest updateTime, which is the
     * most recent addGrad call; returns null if none exist.
     */
    fun getGrad(examId: String): SimulationGradeDb? {
        return LitePal.where("examId = ? ", examId).order("updateTime desc")
            .findFirst(SimulationGradeDb::class.java)
    }

    companion object {
        private const val DB_NAME = "qh.sqlite3"
        private const val BUFFER_SIZE = 1024

        /**
         * Volatile plus the second null check inside the lock ensure only one DBHelper is built,
         * even when threads race on first use.
         */
        @Volatile
        private var instance: DBHelper? = null

        fun getInstance(): DBHelper {
            if (instance == null) {
                synchronized(DBHelper::class.java) {
                    if (instance == null) {
                        instance = DBHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
