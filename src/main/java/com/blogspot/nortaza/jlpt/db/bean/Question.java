/*
 * Holds one question row as read from t_question. Every setter stores its value unchanged and
 * every getter returns it, with no check or conversion.
 */
package com.blogspot.nortaza.jlpt.db.bean;

/**
 * One row of t_question. correct is the 1-based index of the right answer.
 */
public class Question {
	private long id;
	/**
	 * The reading_id column: the t_reading row that the question belongs to.
	 */
	private long readingId;
	private String question;
	private String image;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	/**
	 * Counts from 1, so correct 2 names answer2, which an answer grid shows at 0-based position 1.
	 */
	private int correct;

	public void setId(long id) {
		this.id = id;
	}

	public void setReadingId(long readingId) {
		this.readingId = readingId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}
}
