/*
 * Sends user feedback to the server. postSuggestion points the request at the "suggestion"
 * function URL, builds email and content parameters from the given Suggestion, executes the post,
 * and then switches back to the default host URL. The URL is state held on this object, so the
 * switch and the restore bracket the request.
 */
package com.prisarel.system.dataaccess;

import com.welravio.framework.base.Utils;
import com.welravio.framework.dataaccess.Parameter;
import com.welravio.framework.dataaccess.ServerDataAccess;
import com.prisarel.system.data.Suggestion;
import com.prisarel.system.parser.SuggestionParser;

import java.util.ArrayList;

/**
 * 意见反馈接口
 * 
 */
public class SuggestionDataAccess extends ServerDataAccess<Suggestion> {

	private final String POST_SUGGESTION_FUNCTION = "suggestion";

	@Override
	public Suggestion createEntityInstance() {
		return new Suggestion();
	}

	@Override
	public SuggestionParser getParser() {
		return new SuggestionParser();
	}

	@Override
	protected String defaultUrl() {
		return Utils.getHostUrl();
	}

	/**
	 * 提交意见反馈信息
	 * 
	 * @param Suggestion
	 * @throws Exception
	 */
	public void postSuggestion(Suggestion Suggestion) throws Exception {
		useUrl(Utils.getServerFunctionUrl(POST_SUGGESTION_FUNCTION));

		ArrayList<Parameter> paramList = new ArrayList<Parameter>();

		Parameter parameter_email = new Parameter(
				Suggestion.FIELD_STRING_EMAIL,
				Suggestion.getString(Suggestion.FIELD_STRING_EMAIL));
		paramList.add(parameter_email);

		Parameter parameter_content = new Parameter(
				Suggestion.FIELD_STRING_CONTENT,
				Suggestion.getString(Suggestion.FIELD_STRING_CONTENT));
		paramList.add(parameter_content);

		// The boolean returned by execute is discarded, so the caller gets nothing from it.
		super.execute(paramList);

		restoreDefaultUrl();
	}

}
