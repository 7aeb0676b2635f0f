/*
 * Plain holder for one HTTP reply, filled through setters and read through getters with no checks;
 * text replies use response, downloads use inputStream and length.
 */
package org.zw.android.framework.http;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * One HTTP reply: its status, the body as text, or for downloads the body stream and length.
 */
public class ResponseBean {

	/**
	 * A new bean has a null status until one is set.
	 */
	public enum Status {
		SUCCESS, FAILED
	}

	private Status status;
	private String response;
	private Header header;
	/**
	 * Stays 0 until set.
	 */
	private long length;
	/**
	 * Kept as given; this class never reads or closes it.
	 */
	private InputStream inputStream;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
