package com.zalnera.android.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 编解码接口
 */
public interface Encoder
{
    
    /**
     * 解码
     * @param input 输入字符串
     * @param output 输出流
     * @return 解码长度
     * @throws IOException IO错误
     */
    int decode(final String input, final OutputStream output) throws IOException;

    /**
     * 解码
     * @param input 输入内容
     * @param offset 相对于input[0]的偏移
     * @param length 输入内容长度
     * @param output 输出流
     * @return 解码长度
     * @throws IOException IO错误
     */
    int decode(final byte[] input, final int offset, final int length, final OutputStream output) throws IOException;

    /**
     * 编码
     * @param input 编码数据
     * @param offset 相对于input[0]的偏移
     * @param length 编码长度
     * @param output 输出流
     * @return 编码长度
     * @throws IOException IO错误
     */
    int encode(final byte[] input, final int offset, final int length, final OutputStream output) throws IOException;
}
