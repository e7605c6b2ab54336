// Stand-in for XCL-Charts (org.xclcharts.common.IFormatterDoubleCallBack): turns a bar's value into the label drawn above it.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
