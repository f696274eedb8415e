/*
 * Returns a new pipeline on each call, so no handler instance is shared between channels; the
 * decoder, aggregator and encoder are added under fixed names.
 */
package com.garsalia.socket.utils;

import static org.jboss.netty.channel.Channels.pipeline;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;

/**
 * 长连接管道: 解码服务器返回的Http响应(合并为完整响应), 编码发出的Http请求.
 * 业务处理器 "handler" 由 JXTSocketApi 包装本工厂, 在建立管道时加入.
 */
public class HttpClientPipelineFactory implements ChannelPipelineFactory {
	/**
	 * 单个响应包的最大长度 (同步消息可能带图片、语音)
	 */
	private static final int MAX_CONTENT_LENGTH = 32 * 1024 * 1024;

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = pipeline();
		// 不用HttpClientCodec: 它按请求逐一配对响应, 服务器主动推送的响应会使其出错
		pipeline.addLast("decoder", new HttpResponseDecoder());
		// Joins chunked parts into one full response of at most 32 * 1024 * 1024 = 33,554,432
		// bytes; a longer response fails here and never reaches the handler.
		pipeline.addLast("aggregator", new HttpChunkAggregator(MAX_CONTENT_LENGTH));
		pipeline.addLast("encoder", new HttpRequestEncoder());
		return pipeline;
	}
}
